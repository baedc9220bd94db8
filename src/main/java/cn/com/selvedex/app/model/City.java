package cn.com.selvedex.app.model;

import java.io.Serializable;

/**
 * Element of Area's cities list; Serializable because Area is. No member is read.
 */
public class City implements Serializable {
}
