/*
 * A dialog whose whole layout is built in code: a title, a content area that starts as a message
 * and can be replaced, and a bar with two buttons. The constructor builds the frame and sizes the
 * window. Each button setter stores text and listener and calls updateButtons, which decides what
 * part of the bar shows and which button is highlighted. A click looks up its listener at click
 * time, so setters may run before or after show.
 */
package com.fenbezo.icos.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 应用的对话框：标题、内容（默认是一段消息）和底部的取消（左）/确定（右）按钮。
 * 框架在构造时用代码建好，所以 show 之前就能 setContentView、findViewById；setContentView 只替换内容部分。
 * 点击按钮先回调监听（可以为 null），再关闭对话框。
 */
public class AcgnDialog extends Dialog {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int BUTTON_TEXT_COLOR = 0xFF666666;
    /**
     * Text colour of the button chosen by mPreferenceButton; the other button uses
     * BUTTON_TEXT_COLOR.
     */
    private static final int PREFERENCE_BUTTON_TEXT_COLOR = 0xFFE8457A;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * Hidden until setTitle gives it text.
     */
    private TextView mTitleView;
    private TextView mMessageView;
    /**
     * Holds the message view at first; setContentView swaps out whatever it contains.
     */
    private FrameLayout mContentLayout;
    /**
     * The top divider line and the button row together, hidden when neither button has text.
     */
    private View mButtonLayout;
    private Button mNegativeButton;
    private Button mPositiveButton;
    /**
     * Shown only when both buttons are, to split them.
     */
    private View mButtonVerticalLine;
    /**
     * Either listener may be null; a click then still dismisses while mAutoDismiss holds.
     */
    private OnClickListener mNegativeListener;
    private OnClickListener mPositiveListener;
    /**
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; any other value leaves both buttons in
     * the normal colour.
     */
    private int mPreferenceButton = BUTTON_POSITIVE;
    private boolean mAutoDismiss = true;

    public AcgnDialog(Context context) {
        super(context);
        // Must come before any content is set, because a window feature cannot be requested
        // afterwards; the title is shown in mTitleView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is needed here because this class's own setContentView replaces only the content
        // area.
        super.setContentView(createFrame(context));
        Window window = getWindow();
        // The window background is cleared so the frame's rounded white background shows its
        // corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses 85% of the shorter screen side, so the width does not grow in landscape: 1080 x
        // 1920 px gives 918 px.
        window.setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons start with no text, so this hides the whole bar until a button is set.
        updateButtons();
    }

    private View createFrame(Context context) {
        // Vertical stack: title, content area, then the button bar.
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        frame.setBackgroundDrawable(bg);

        mTitleView = createText(context, 18, TEXT_COLOR);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(dp(20), dp(16), dp(20), 0);
        mTitleView.setVisibility(View.GONE);
        frame.addView(mTitleView);

        mContentLayout = new FrameLayout(context);
        mMessageView = createText(context, 16, TEXT_COLOR);
        mMessageView.setPadding(dp(20), dp(20), dp(20), dp(20));
        mMessageView.setVisibility(View.GONE);
        mContentLayout.addView(mMessageView);
        frame.addView(mContentLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        View horizontalLine = new View(context);
        horizontalLine.setBackgroundColor(LINE_COLOR);
        // A 1 px line, the same thickness at any density.
        buttonLayout.addView(horizontalLine, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mNegativeButton = createButton(context, BUTTON_NEGATIVE);
        // Both buttons take weight 1 on zero width, so they share the row equally; when one is
        // GONE, the other fills the row.
        buttons.addView(mNegativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        mButtonVerticalLine = new View(context);
        mButtonVerticalLine.setBackgroundColor(LINE_COLOR);
        // 1 px wide and as tall as the row.
        buttons.addView(mButtonVerticalLine, new LinearLayout.LayoutParams(1,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPositiveButton = createButton(context, BUTTON_POSITIVE);
        buttons.addView(mPositiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttonLayout.addView(buttons);
        mButtonLayout = buttonLayout;
        frame.addView(buttonLayout);
        return frame;
    }

    private TextView createText(Context context, int sp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        return text;
    }

    private Button createButton(Context context, final int which) {
        Button button = new Button(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundDrawable(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the button was made still
                // applies.
                OnClickListener listener = which == BUTTON_POSITIVE ? mPositiveListener : mNegativeListener;
                if (listener != null) {
                    // The listener runs first and the dismiss comes after it.
                    listener.onClick(AcgnDialog.this, which);
                }
                // With setAutoDismiss(false) the dialog stays open, and the listener must close
                // it.
                if (mAutoDismiss) {
                    dismiss();
                }
            }
        });
        return button;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 48 dp at density 1.5 gives 72, and 1 dp at 2.75 gives 3.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title view becomes visible even for an empty title.
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // Once setContentView has replaced the content, the message view is no longer in the
        // layout and this text is not shown.
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * 只替换内容部分（包括默认的消息），标题和按钮保留。
     */
    @Override
    public void setContentView(int layoutResId) {
        // The content layout is passed only so the inflated root gets its layout params;
        // attachToRoot is false because setContentView(View) adds the view.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, mContentLayout, false));
    }

    @Override
    public void setContentView(View view) {
        // Removes the message view as well as any earlier content.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    /**
     * 内容换成一个列表，点击某项时回调 listener（对话框由调用者关闭）。
     */
    public void setSingleChoiceItems(int arrayResId, int checkedItem, AdapterView.OnItemClickListener listener) {
        String[] items = getContext().getResources().getStringArray(arrayResId);
        ListView listView = new ListView(getContext());
        // simple_list_item_1 rows are TextViews; the cast relies on that to apply the dialog's
        // text colour and vertical centring.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(TEXT_COLOR);
                view.setGravity(Gravity.CENTER_VERTICAL);
                return view;
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks checkedItem as selected when the list is shown.
        listView.setItemChecked(checkedItem, true);
        // Item clicks bypass the button handler, so mAutoDismiss has no effect on them.
        listView.setOnItemClickListener(listener);
        setContentView(listView);
    }

    public void setNegativeButton(int textId) {
        // Without a listener, the button only closes the dialog, and only while mAutoDismiss
        // holds.
        setNegativeButton(textId, null);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        // Empty text hides the button in updateButtons, so setNegativeButton("", null) removes it
        // again.
        mNegativeButton.setText(text);
        mNegativeListener = listener;
        updateButtons();
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveButton.setText(text);
        mPositiveListener = listener;
        updateButtons();
    }

    /**
     * 突出显示的按钮，DialogInterface.BUTTON_POSITIVE（默认）或 BUTTON_NEGATIVE。
     */
    public void setPreferenceButton(int whichButton) {
        mPreferenceButton = whichButton;
        // Recolours both buttons at once.
        updateButtons();
    }

    /**
     * false 时点击按钮不关闭对话框。
     */
    public void setAutoDismiss(boolean autoDismiss) {
        // Read on each click, so it can change while the dialog is open.
        mAutoDismiss = autoDismiss;
    }

    private void updateButtons() {
        // A button counts as present when its text is not empty.
        boolean hasNegative = mNegativeButton.getText().length() > 0;
        boolean hasPositive = mPositiveButton.getText().length() > 0;
        mNegativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        mPositiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        // Only a positive button gives a bar with one full-width button and no vertical line; no
        // buttons hides the bar together with its top line.
        mButtonVerticalLine.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
        mButtonLayout.setVisibility(hasNegative || hasPositive ? View.VISIBLE : View.GONE);
        mNegativeButton.setTextColor(mPreferenceButton == BUTTON_NEGATIVE ? PREFERENCE_BUTTON_TEXT_COLOR : BUTTON_TEXT_COLOR);
        mPositiveButton.setTextColor(mPreferenceButton == BUTTON_POSITIVE ? PREFERENCE_BUTTON_TEXT_COLOR : BUTTON_TEXT_COLOR);
    }
}
