// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button drawn lighter while pressed or disabled. */
public class HighlightButton extends Button {

  public HighlightButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
  }
}
