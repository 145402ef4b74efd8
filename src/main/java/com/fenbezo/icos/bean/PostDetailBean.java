/*
 * Holds a post's detail: text, times, source work, images, roles, label and detail URL, on top of
 * the author's basic info inherited from UserBasicInfoBean. As a multi-item adapter entry it
 * reports DETAIL_CONTENT, while its images, as PostDetailImageBean, report DETAIL_IMAGE, so they
 * can be shown as rows of one list.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

import java.util.ArrayList;

/**
 * 帖子详情
 *
 */
public class PostDetailBean extends UserBasicInfoBean implements AcgnMultItemAdapter.IMultItemData{

    /**
     * Values for labelType; the inline comment there uses the same codes.
     */
    public static final int LABEL_TYPE_NOMARL = 1;// 普通标签
    public static final int LABEL_TYPE_ACTIVITY = 2;// 活动标签

    public String id;// 帖子id
    public String content;// 帖子文字
    public int createTime;// 创建时间
    public String worksId;// /原著id
    public String worksName;// 原著名称
    public String customWorksName;// 自定义的原著名字 它在和后台原著id关联匹配的时候，是空的；如果没找到合适的，就不为空
    public ArrayList<PostDetailImageBean> imgs;// 图片
    public ArrayList<PostRoleItemBean> roles;// 角色
    public ArrayList<PostRoleItemBean> customRoles;// 自定义角色
    public String labelId;// 标签id
    public String label;// 标签内容
    public int labelType;// 标签类型：1 普通标签 2 活动标签
    public String postDetailUrl;// 帖子详情域名


    // 以下是兼容复用的展示投票相关的数据
    public boolean mIsVoted;


    /**
     * Fixed type tells the adapter which row layout this entry needs.
     */
    @Override
    public int getMultItemType() {
        return MultItemType.DETAIL_CONTENT;
    }
}
