/*
 * Base bean carrying a post's image URL and id, extended by HotCosBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class BesePostBean extends BaseBean {

    public String imgUrl;

    public String postId;
}
