package com.selradex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MagicTextView extends TextView {

	private static final int REFRESH = 1;
	private int mCurValue;//当前值
	private int mTargetValue;//目标值
	private double mRate;//每次增加的值
	private int rate = 1;
	DecimalFormat fnum = new DecimalFormat("0");   
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// rate is always 1, so this repeats every 50 ms until mCurValue reaches mTargetValue,
				// then shows the exact target.
				if (rate * mCurValue < mTargetValue) {
					setText(fnum.format(mCurValue));//显示数字
					// The compound assignment truncates the double result back to int.
					mCurValue += (mRate * rate);//数字自增
					mHandler.sendEmptyMessageDelayed(REFRESH, 50);
				}
				else
				{
					setText(fnum.format(mTargetValue));
				}
				break;
			default:
				break;
			}
		}
	};

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化动画数据
	 * 
	 * @param beforeValue
	 *            初始值
	 * @param resultvalue
	 *            最终值
	 */
	public void setValue(int beforeValue, int resultvalue) {
		mCurValue = beforeValue;
		mTargetValue = resultvalue;
		// A whole step of at least 1, e.g. 105 / 20 = 5.0, so a target under 20 is reached too.
		mRate = Math.max(1, mTargetValue / 20);
		mRate = new BigDecimal(mRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}


	/**
	 * Call after setValue, which sets the start, target and step.
	 */
	public void doScroll() {
		mHandler.sendEmptyMessage(REFRESH);
	}

}
