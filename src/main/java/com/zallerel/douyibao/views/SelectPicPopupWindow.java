/*
 * Builds a bottom popup whose content depends on type: 1 is a quantity picker stepping in
 * multiples of cNum up to cMax, 2 offers two photo buttons, and 3 is an amount picker stepping by
 * one. Types 1 and 3 keep the chosen quantity in num. Their add and subtract buttons change it
 * only by calling setText on pop_edt, so a text watcher parses the text and stores the value;
 * getBetsNum reads it back. The confirm button of type 1 and both photo buttons forward clicks to
 * itemsOnClick, while type 3 handles its own confirm. Each layout is dismissed by its cancel
 * button or by a touch above pop_layout.
 */
package com.zallerel.douyibao.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.event.SetChargeGoldEvent;
import com.zallerel.douyibao.utils.T;

import de.greenrobot.event.EventBus;

public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Which buttons are assigned depends on type: the photo buttons only for type 2, the add,
	 * subtract and confirm buttons for types 1 and 3, and btn_cancel for all.
	 */
	private Button btn_take_photo, btn_pick_photo, btn_cancel,btn_go_add,btn_go_sub,btn_go_duo;
	private View mMenuView;
	private EditText pop_edt;

	// 投注的数量
	private int num = 0;
	
	

	public SelectPicPopupWindow(final Activity context,
			View.OnClickListener itemsOnClick, int type, final int cNum, final int cMax) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 根据type不同，加载不同的view

		switch (type) {
		case 1:

			mMenuView = inflater.inflate(R.layout.pop_alert_duo, null);

			btn_go_add = (Button) mMenuView.findViewById(R.id.pop_num_addbt);
			btn_go_sub = (Button) mMenuView.findViewById(R.id.pop_num_subbt);

			btn_go_duo = (Button) mMenuView.findViewById(R.id.btn_go_duo);
			// Only the label changes for Apps.isPro; the click still goes to itemsOnClick.
			if (Apps.isPro) {
				
				btn_go_duo.setText("立即购买");
			}

			// 新增对话框（EditText）
			pop_edt = (EditText) mMenuView.findViewById(R.id.pop_num_edt);
			// Field and num start at cNum, which the subtract button treats as the minimum.
			pop_edt.setText(String.valueOf(cNum));
			num = cNum;
			
			try {
				
				pop_edt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String str = s.toString();
						Log.v("num=", "s=" + str);
						// Clearing the field sets num to 0.
						if (str == null || str.equals("")) {

							num = 0;
						} else {

							// Text that is not an int, such as a value above Integer.MAX_VALUE,
							// leaves num as it was.
							int n;
							try {
								n = Integer.parseInt(str);
							} catch (NumberFormatException e) {
								return;
							}
							if (n < 0) {

								T.showShort(context, "请输入一个大于0的数字");

							} else {
								// A non-negative value is clamped to cMax or else rounded down to
								// a multiple of cNum. With cNum 10 and cMax 100, typing 37 gives
								// 30 and typing 150 gives 100. The field keeps the typed text, so
								// it can differ from num.
								SelectPicPopupWindow.this.num = n;

								if (num >= cMax) {

									num = cMax;

								} else {

									num = (num / cNum) * cNum;

								}

							}
						}

					}
				});

				btn_go_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every setText below runs the watcher again, which re-applies the
						// clamping and rounding. With cNum 10 and cMax 95, a num of 90 becomes 95
						// through the second branch rather than 100.
						if (num >= cMax) {

							T.showShort(context, "购买达到上限");
						} else if (num < cMax && (num + cNum) > cMax) {

							num = cMax;

							pop_edt.setText(String.valueOf(num));

						} else {

							num = num + cNum;

							pop_edt.setText(String.valueOf(num));

						}

					}
				});

				btn_go_sub.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Subtraction stops at cNum. From 95 with cNum 10 it writes "85", and the
						// watcher then rounds num down to 80.
						if (num > cNum) {

							num = num - cNum;
							pop_edt.setText(String.valueOf(num));
						} else {
							T.showShort(context, "已经是最小购买数了");
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The caller's listener handles the confirm and can read the result through
			// getBetsNum.
			btn_go_duo.setOnClickListener(itemsOnClick);

			break;

		case 2:

			mMenuView = inflater.inflate(R.layout.pop_alert_photo, null);

			btn_take_photo = (Button) mMenuView
					.findViewById(R.id.btn_take_photo);
			btn_pick_photo = (Button) mMenuView
					.findViewById(R.id.btn_pick_photo);
			// 设置按钮监听
			btn_pick_photo.setOnClickListener(itemsOnClick);
			btn_take_photo.setOnClickListener(itemsOnClick);

			break;

		case 3:
			mMenuView = inflater.inflate(R.layout.pop_alert_recharge_money,
					null);
			// 新增充值钱数购买

			btn_go_add = (Button) mMenuView.findViewById(R.id.pop_num_addbt);
			btn_go_sub = (Button) mMenuView.findViewById(R.id.pop_num_subbt);

			btn_go_duo = (Button) mMenuView.findViewById(R.id.btn_go_duo);

			// 新增对话框（EditText）
			pop_edt = (EditText) mMenuView.findViewById(R.id.pop_num_edt);

			pop_edt.setText(String.valueOf(cNum));

			num = cNum;
			pop_edt.addTextChangedListener(new OnTextChangeListener());

			btn_go_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Adding only rewrites the text; OnTextChangeListener then stores the new
					// value in num.
					pop_edt.setText(String.valueOf(num + 1));
				}
			});

			btn_go_sub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Blocks going below 1, although typing 0 or clearing the field still sets num
					// to 0.
					if (num > 1) {
						pop_edt.setText(String.valueOf(num - 1));
					} else {
						T.showShort(context, "已经是最小购买数了");
					}
				}
			});

			btn_go_duo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes num, so an empty field gives "0". The event is posted sticky so a
					// subscriber registered later still receives it.
					Apps.goldCount = String.valueOf(num);
					EventBus.getDefault().postSticky(
							new SetChargeGoldEvent("SetChargeGoldActivity"));

					dismiss();
				}
			});

			break;

		default:
			break;
		}

		// 取消按钮
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 设置按钮监听
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Compares the touch y with the top of pop_layout inside mMenuView, so releasing
				// in the area above it dismisses the popup. Returning true consumes every touch on
				// mMenuView.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 获取投注数量
	 * 
	 * @return
	 */
	public int getBetsNum() {

		// For type 1 this is the clamped or rounded value, which may not match the text shown.
		return num;

	}

	/**
	 * Watcher for type 3. Empty text sets num to 0, text that is not an int leaves num unchanged,
	 * and a negative number is ignored. Any other value is stored as typed, with the cursor moved
	 * to the end.
	 */
	class OnTextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (str == null || str.equals("")) {

				num = 0;

			} else {

				int n;
				try {
					n = Integer.parseInt(str);
				} catch (NumberFormatException e) {
					return;
				}

				if (n >= 0) {

					pop_edt.setSelection(pop_edt.getText().toString().length());

					num = n;

				}

			}

		}

	}
}
