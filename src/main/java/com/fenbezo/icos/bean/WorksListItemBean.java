/*
 * One work entry that also serves as a search item for WorksSearchViewHelper. The getters return
 * id, name and spell directly, so search sees whatever these fields hold.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.ui.issue.WorksSearchViewHelper;

/**
 * 作品列表
 */
public class WorksListItemBean extends BaseBean implements WorksSearchViewHelper.ISearchItemData{

    /**
     * spell starts as an empty string, so getTitleSpell is non-null unless the field is assigned
     * null.
     */
    public String
            id,// 作品id
            name,// 作品名
            spell = "",// 作品名拼音
            mFristLetter;// 作品名拼音首字母 手动生成的 用于快速索引
    public int hot;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleSpell() {
        return spell;
    }
}
