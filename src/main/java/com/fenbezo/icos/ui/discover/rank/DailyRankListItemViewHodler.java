/*
 * Binds one row of a daily ranking list on top of the shared user-row logic. It shows the item's
 * colored score text as description, and a gold, silver or bronze medal for the first three
 * positions. Its follow button is hidden for users already followed and for the signed-in user.
 */
package com.fenbezo.icos.ui.discover.rank;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.DailyRankBean;
import com.fenbezo.icos.ui.discover.userlist.NormalUserListItemViewHodler;
import com.fenbezo.icos.ui.login.AccountManager;

public class DailyRankListItemViewHodler extends NormalUserListItemViewHodler<DailyRankBean> {

    private static final int POSITION_GOLD = 0;
    private static final int POSITION_SILVER = 1;
    private static final int POSITION_BRONZE = 2;

    @Override
    protected int getLayout() {
        return R.layout.daily_rank_user_list_item;
    }

    @Override
    protected void setDescription() {
        mDescription.setText(mItemData.scoreDes);
    }

    /**
     * Positions are zero-based: 0, 1 and 2 get medals and 3 and up hide the image, so only
     * positions up to 2 reach getRankRes.
     */
    @Override
    protected void setRankImage() {
        if (mPosition > POSITION_BRONZE) {
            mRankImage.setVisibility(View.GONE);
        } else {
            mRankImage.setVisibility(View.VISIBLE);
            mRankImage.setImageResource(getRankRes());
        }
    }

    @Override
    protected void setAttenImageStatus() {
        // Example: when the row's user id equals the signed-in id, the button is hidden even if
        // the user is not followed.
        boolean isHide = mItemData.follow || mItemData.userId.equals(AccountManager.getUserId());
        if (isHide) {
            mAddImage.setVisibility(View.GONE);
        } else {
            mAddImage.setVisibility(View.VISIBLE);
        }
        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is the opposite of the current follow state.
                startAddFriend(!mItemData.follow);
            }
        });
    }

    private int getRankRes() {
        int res;
        switch (mPosition) {
            case POSITION_GOLD:
                res = R.drawable.gold_medal;
                break;
            case POSITION_SILVER:
                res = R.drawable.silver_medal;
                break;
            case POSITION_BRONZE:
                res = R.drawable.bronze_medal;
                break;
            default:
                res = -1;
        }
        return res;
    }
}
