package com.dalralia.android.douyina;

/** DataBinding 的绑定属性 ID 类 */
public class BR {
  /** 代表所有绑定属性 */
  public static final int _all = 0;
}
