/*
 * Discover page payload that groups banners, two post lists, recommended users and showing
 * activities. It tells Response through IResponseDataIsEmpty whether there is anything to show.
 * Its toString reports only which parts are non-null.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;

public class HomeDiscoverBean extends BaseBean implements Response.IResponseDataIsEmpty {

    public HotCosListBean cosList;

    /**
     * 最活跃COSer,用户推荐
     */
    public HotUserListBean userList;

    public HotCosListBean bestList;

    public HotBannerListBean banner;

    public ShowingActivityListBean showingActivityList;

    @Override
    public String toString() {

        return "banner: " + (banner != null) + ";cosList: " + (cosList != null)
                + ";bestList: " + (bestList != null) + ";userList: " + (userList != null);
    }

    @Override
    public boolean isEmpty() {
        // showingActivityList is left out of this check, so the page counts as empty even when
        // only that list has data.
        return isEmpty(banner) && isEmpty(bestList) && isEmpty(cosList) && isEmpty(userList);
    }

    /**
     * A missing part counts as empty.
     */
    private boolean isEmpty(Response.IResponseDataIsEmpty data) {
        if (data == null) {
            return true;
        }
        return data.isEmpty();
    }

}
