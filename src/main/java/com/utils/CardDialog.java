/*
 * Shows a dialog with card number and password fields plus submit and cancel buttons, built for
 * both remote-key and touch input. Touch listeners act on the first event of a gesture and set
 * isTouch, so the click that the same touch produces is ignored. Key presses arrive as clicks with
 * isTouch false and do the same work. Every way of dismissing ends in onStop, which reports the
 * trimmed text and the isPay choice to the OnResultListener and then clears the form. Focus
 * changes hide the keyboard for the edit fields and recolour the focused button.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galroro.R;

public class CardDialog extends Dialog implements android.view.View.OnFocusChangeListener {
    private static final String TAG="CardDialog";
    private Context ctx;

    private EditText editIDView;
    private EditText editPSView;
    private Button submitBtn;
    private Button cancelBtn;

    private boolean editIDFocus=false;  //  记录输入卡号的输入框是否获得到焦点
    private boolean editPSFocus=false;  //  记录输入卡密码的输入框是否获得到焦点

    /**
     * Set by the touch listeners so the click produced by the same touch is skipped. The click
     * listeners of the edit fields and onStop reset it.
     */
    private boolean isTouch = false;  // 在标明是否是触屏方式
    /**
     * isPay is true after submit and false after cancel or back. It is read once in onStop and is
     * not reset there.
     */
    private boolean isPay=false;
    private InputMethodManager imm;

    public CardDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The keyboard stays hidden when the dialog opens and only appears through the
        // toggleSoftInput calls below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.register_card_layout);

        ctx = context;

        editIDView = findViewById(R.id.card_id_input);
        editPSView = findViewById(R.id.card_ps_input);
        submitBtn = findViewById(R.id.card_input_submit);
        cancelBtn = findViewById(R.id.card_input_cancel);

        SpannableString sp = new SpannableString(ctx.getResources().getString(R.string.input_card_num_tips));
        int textSize=(int)ctx.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // One span is shared by both hints. getDimension gives pixels, so the size is not read as dip.
        AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(textSize,false);
        sp.setSpan(hintSizeSpan,0,sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editIDView.setHint(new SpannedString(sp));

        sp= new SpannableString(ctx.getResources().getString(R.string.input_card_ps_tips));
        sp.setSpan(hintSizeSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editPSView.setHint(new SpannedString(sp));

        // imm is shared by the listeners below, which use it to toggle or hide the soft keyboard.
        imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        editIDView.setOnFocusChangeListener(this);
        editPSView.setOnFocusChangeListener(this);
        submitBtn.setOnFocusChangeListener(this);
        cancelBtn.setOnFocusChangeListener(this);

        // onTouch runs for every MotionEvent of a gesture (down, move, up), and the isTouch guard
        // lets only the first one clear the field and toggle the keyboard. Returning false lets
        // the EditText still handle the touch, which includes moving focus and producing the later
        // click.
        editIDView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isTouch)return false;
                isTouch=true;
                editIDView.setText("");
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        editPSView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isTouch)return false;
                isTouch=true;
                editPSView.setText("");
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // A click coming from a key press finds isTouch false and does the clearing here. A click
        // that follows a touch only resets isTouch, because onTouch already did the work.
        editIDView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouch){
                    editIDView.setText("");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                isTouch=false;
            }
        });

        editPSView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouch) {
                    editPSView.setText("");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                isTouch=false;
            }
        });

        // Acts only for key-driven clicks; touch presses are handled entirely by the touch
        // listener below.
        submitBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouch) {
                    isPay=true;
                    dismiss();
                }
            }
        });

        // Unlike the edit fields, this has no isTouch guard and dismisses on the first event of
        // the gesture, usually the press, without waiting for release.
        submitBtn.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                isPay=true;
                dismiss();
                return false;
            }
        });

        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouch) {
                    isPay=false;
                    dismiss();
                }
            }
        });

        cancelBtn.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch=true;
                isPay=false;
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both edit cases hide the keyboard using editPSView's token. Both fields sit in this
        // dialog's window, so that token works for either one.
        switch (v.getId()) {
            case R.id.card_id_input:
                editIDFocus=hasFocus;
                imm.hideSoftInputFromWindow(editPSView.getWindowToken(), 0);
                break;

            case R.id.card_ps_input:
                editPSFocus=hasFocus;
                imm.hideSoftInputFromWindow(editPSView.getWindowToken(), 0);
                break;

            case R.id.card_input_cancel:
                // The focused button's text turns #fef4a4 and the unfocused one turns white, which
                // shows the D-pad position.
                if(hasFocus) {
                    cancelBtn.setTextColor(Color.parseColor("#fef4a4"));
                }else{
                    cancelBtn.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

            case R.id.card_input_submit:
                if(hasFocus) {
                    submitBtn.setTextColor(Color.parseColor("#fef4a4"));
                }else{
                    submitBtn.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

        }
    }

    /**
     * onStop follows dismiss, so submit, cancel and back each report exactly once from here.
     * Clearing the fields and isTouch afterwards makes the next showing start empty.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        String cardId=editIDView.getText().toString().trim();
        String cardPs=editPSView.getText().toString().trim();
        if(onResultListener!=null) onResultListener.onResult(cardId,cardPs,isPay);

        editIDView.setText("");
        editPSView.setText("");
        isTouch=false;
    }

    @Override
    public void onBackPressed() {
        // Set before super so that a back-key close is reported as not paying.
        isPay=false;
        super.onBackPressed();
    }

    // 设置回调函数
    private OnResultListener onResultListener;
    public interface OnResultListener {
        void onResult(String cardId, String cardPs,boolean isPay);
    }
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

}
