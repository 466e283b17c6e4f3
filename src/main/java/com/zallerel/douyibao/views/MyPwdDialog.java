/*
 * Builds a password dialog in code and passes its two user actions to listeners given to the
 * constructor. Those listeners live in fields that the click and text callbacks read later. Either
 * listener may be null, and then that action does nothing. onCreate sizes everything from the
 * screen density and must finish before the dialog shows, since it is where setContentView is
 * called.
 */
package com.zallerel.douyibao.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallerel.douyibao.R;

/**
 * Password dialog: a top bar with "取消" (id dialog_pwd_lay1_cancel) and a title, and below it a
 * number field for a six-digit password. The sixth digit ends the input and hands the password to
 * the MyPwdInputFinishListener. A tap on "取消" goes to the LeaveMyPwdDialogListener, which
 * decides what to do (callers dismiss the dialog). The content is built here, so no layout is
 * needed.
 */
public class MyPwdDialog extends Dialog {

    /** Digits in a password; the input finishes when this many are typed. */
    private static final int PWD_LENGTH = 6;

    /**
     * Called by the cancel tap; null means the tap does nothing.
     */
    private LeaveMyPwdDialogListener leaveListener;
    /**
     * Called each time an edit leaves exactly six characters; null turns this off.
     */
    private MyPwdInputFinishListener inputFinishListener;

    /**
     * theme is passed on to Dialog, so the window's look comes from that style resource.
     */
    public MyPwdDialog(Context context, int theme, LeaveMyPwdDialogListener leaveListener,
                       MyPwdInputFinishListener inputFinishListener) {
        super(context, theme);
        this.leaveListener = leaveListener;
        this.inputFinishListener = inputFinishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Standard padding in pixels: at density 2.0 this is 32 px.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // At density 2.0 the dialog is at least 560 px wide.
        root.setMinimumWidth((int) (280 * density));

        // 顶部: 取消 + 标题
        RelativeLayout lay1 = new RelativeLayout(context);
        lay1.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(context);
        // Given a resource id so the view handed to LeaveMyPwdDialogListener.onClick can be told
        // apart by id.
        cancel.setId(R.id.dialog_pwd_lay1_cancel);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setTextColor(Color.parseColor("#666666"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when tapped, not when the view is built.
                if (leaveListener != null) {
                    leaveListener.onClick(v);
                }
            }
        });
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lay1.addView(cancel, cancelParams);
        TextView title = new TextView(context);
        title.setText("请输入密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay1.addView(title, titleParams);
        root.addView(lay1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 密码输入框
        final EditText pwdEdit = new EditText(context);
        // Digits only, shown masked.
        pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input stops at six characters, so the length check below can only meet six, never pass
        // it.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        pwdEdit.setGravity(Gravity.CENTER);
        pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        pwdEdit.setHint("6位数字密码");
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        // The stroke is at least 1 px: at density 0.75, (int) gives 0, which max lifts to 1.
        frame.setStroke(Math.max(1, (int) density), Color.parseColor("#cccccc"));
        pwdEdit.setBackgroundDrawable(frame);
        pwdEdit.setPadding(pad, pad / 2, pad, pad / 2);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, and the field is not cleared. Deleting a digit and
                // typing it again reports the password a second time.
                if (s.length() == PWD_LENGTH && inputFinishListener != null) {
                    inputFinishListener.onInputFinish(s.toString());
                }
            }
        });
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(pad, 0, pad, pad);
        root.addView(pwdEdit, editParams);

        // The dialog takes its content from this tree, so there is no layout resource.
        setContentView(root);
    }

    /**
     * 离开（取消）回调: gets the tapped view; its id is R.id.dialog_pwd_lay1_cancel.
     */
    public interface LeaveMyPwdDialogListener {
        void onClick(View view);
    }

    /**
     * 密码输入完成回调
     */
    public interface MyPwdInputFinishListener {
        /**
         * @param psd the password as typed
         */
        void onInputFinish(String psd);
    }
}
