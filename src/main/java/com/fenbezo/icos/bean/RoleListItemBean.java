/*
 * Bean that holds a role's id and name and gives them to the works search helper as an item id and
 * title, so roles can sit in the same search list as other searchable items.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.ui.issue.WorksSearchViewHelper;

/**
 * 作品的角色。id 为空表示用户自己填写的角色。
 */
public class RoleListItemBean extends BaseBean implements WorksSearchViewHelper.ISearchItemData {

    public String
            id,// 角色id
            name;// 角色名

    public RoleListItemBean() {
    }

    public RoleListItemBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * 角色没有拼音
     */
    @Override
    public String getTitleSpell() {
        return null;
    }
}
