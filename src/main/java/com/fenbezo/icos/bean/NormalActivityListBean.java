/*
 * List type whose items are the activity entries above.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class NormalActivityListBean extends BaseListBean<NormalActivityItemBean>{

}
