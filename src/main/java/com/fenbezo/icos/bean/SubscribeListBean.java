/*
 * List type whose items are the subscription feed posts.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class SubscribeListBean extends BaseListBean<SubscribeBean>{

}
