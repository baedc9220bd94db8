package cn.com.selvedex.app.fragment;

/** CompleteListFragmenty's twin for unfinished orders (order_status 8, "未完成"). */
public class UnderwayListFragment extends CompleteListFragmenty {
  {
    orderStatus = 8;
  }
}
