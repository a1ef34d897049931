/*
 * A single answer option row: a Button holding the option letter next to a TextView holding the
 * option text. Callers set the letter with setNums and the text with setContent, which returns
 * this so calls can be chained. setIsCorrect then replaces the letter with a right or wrong icon
 * and recolours the text. The four-argument constructor runs onLoadLayout, which inflates the row,
 * and then onLoadData, an empty protected hook that subclasses can override.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * 选项条目
 */
public class OptionItemView extends LinearLayout {

    private Context mContext;
    private Button num;
    private TextView content;
    private int isCorrect = 0; //0、未选择；1、正确；2、错误
    public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        onLoadLayout();
        onLoadData();
    }

    /**
     * Every shorter constructor ends in the four-argument one, so each path inflates the layout.
     */
    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    protected void onLoadData() {
    }

    protected void onLoadLayout() {
        // Inflating with this view as root attaches item_option to it, so num and content are set
        // before any setter can run.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_option, this);
        num = (Button) view.findViewById(R.id.num);
        content = (TextView) view.findViewById(R.id.content);
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
        // Only 1 and 2 change the look. A value of 0 or any other number stores the state but
        // leaves the letter and colour unchanged, so passing 0 does not reset a row already marked
        // right or wrong.
        if (isCorrect == 1) {
            // The letter is cleared so only the background icon shows.
            num.setText("");
            num.setBackground(mContext.getResources().getDrawable(R.mipmap.answer_right));
            content.setTextColor(mContext.getResources().getColor(R.color.correct));
        } else if (isCorrect == 2) {
            num.setText("");
            num.setBackground(mContext.getResources().getDrawable(R.mipmap.answer_wrong));
            content.setTextColor(mContext.getResources().getColor(R.color.error));
        }
    }

    /**
     * 设置选项序号
     *@param nums  1 A，2 B，3 C，4 D，5 E，6 F。。。。。。
     */
    public void setNums(int nums) {
        // Maps 1 to "A." through 26 to "Z."; for example, setNums(3) shows "C.". Values outside 1
        // to 26, including 0, leave the button text unchanged.
        switch (nums) {
            case 1:
                num.setText("A.");
                break;
            case 2:
                num.setText("B.");
                break;
            case 3:
                num.setText("C.");
                break;
            case 4:
                num.setText("D.");
                break;
            case 5:
                num.setText("E.");
                break;
            case 6:
                num.setText("F.");
                break;
            case 7:
                num.setText("G.");
                break;
            case 8:
                num.setText("H.");
                break;
            case 9:
                num.setText("I.");
                break;
            case 10:
                num.setText("J.");
                break;
            case 11:
                num.setText("K.");
                break;
            case 12:
                num.setText("L.");
                break;
            case 13:
                num.setText("M.");
                break;
            case 14:
                num.setText("N.");
                break;
            case 15:
                num.setText("O.");
                break;
            case 16:
                num.setText("P.");
                break;
            case 17:
                num.setText("Q.");
                break;
            case 18:
                num.setText("R.");
                break;
            case 19:
                num.setText("S.");
                break;
            case 20:
                num.setText("T.");
                break;
            case 21:
                num.setText("U.");
                break;
            case 22:
                num.setText("V.");
                break;
            case 23:
                num.setText("W.");
                break;
            case 24:
                num.setText("X.");
                break;
            case 25:
                num.setText("Y.");
                break;
            case 26:
                num.setText("Z.");
                break;
        }
    }

    public OptionItemView setContent(String content) {
        // Sets only the option text; the letter and any right or wrong styling stay as they were.
        this.content.setText(content);
        return this;
    }
}
