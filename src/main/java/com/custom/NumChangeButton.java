/*
 * A compound view that shows a quantity from 1 to 999 between a decrement button and an increment
 * button, keeping the value in choose_num and showing it as text on the middle button. A tap that
 * changes the value updates the text and passes the new value as a string to the registered
 * listener. A tap at either bound changes nothing and reports nothing. The handler steps the value
 * the same way through messages without telling the listener, and setNum sets the text and the
 * value directly.
 */
package com.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.unionapp.shdj.R;

public class NumChangeButton extends LinearLayout {
    private Button btn_l;
    private Button btn_r;
    private Button et_num;
    private NumChangeButton.OnNumChangeListener numChangeListener = null;
    private int choose_num=1;
    private boolean isAdd = true;
    private int index=500;
    // what == 0 increments, what == 1 decrements, within 1..999
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if (choose_num <999) {
                    choose_num++;
                    et_num.setText(choose_num+"");
                }
            }else if(msg.what == 1){
                if (choose_num > 1) {
                    choose_num--;
                    et_num.setText(choose_num+"");
                }
            }
            super.handleMessage(msg);
        }
    };

    public NumChangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view=inflate(context, R.layout.style_numbutton, null);
        Button btn_l=(Button)view.findViewById(R.id.btn_l);
        Button btn_r=(Button)view.findViewById(R.id.btn_r);
        et_num=(Button)view.findViewById(R.id.et_num);
        et_num.setText(choose_num+"");
        btn_l.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose_num > 1) {
                    choose_num--;
                    et_num.setText(choose_num + "");
                    // A listener must be set before the first tap, since it is called here with no
                    // null check; it only fires when the value really changes, e.g. 2 becomes 1
                    // and reports "1".
                    numChangeListener.OnNumChange(et_num.getText().toString());
                }
            }
        });
        btn_r.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose_num < 999) {
                    choose_num++;
                    et_num.setText(choose_num + "");
                    numChangeListener.OnNumChange(et_num.getText().toString());
                }
            }
        });
        // Adds the inflated layout as a child of this LinearLayout; the inflate call above had no
        // parent, so without this line none of the buttons would show.
        addView(view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public int getNum() {
        return choose_num;
    }

    public void setOnNumChangeListener (NumChangeButton.OnNumChangeListener listener) {
        numChangeListener = listener;
    }

    /**
     * The text is written before parsing, so a non-numeric string still shows while parseInt
     * throws and choose_num keeps its old value. Values outside 1..999 are taken as given: after
     * setNum("1500") the increment tap does nothing and the decrement tap gives 1499.
     */
    public void setNum(String num) {
        et_num.setText(num);
        choose_num=Integer.parseInt(num);
    }

    public  interface  OnNumChangeListener{
        public void OnNumChange(String num);
    }
}
