/*
 * Hosts the shopping cart fragment in the shop_cart_data container and sets Apps.backType to 1
 * when created.
 */
package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.fragment.FragmentShopCart;

/**
 * 购物车页
 * 
 */
public class ShopCart2Activity extends FragmentActivity {
	/**
	 * Points to the most recently created instance so other code can reach it; it is assigned in
	 * onCreate and not cleared here.
	 */
	public static ShopCart2Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart2);
		instance=this;
		initView();
		initData();
	}

	private void initData() {
		Apps.backType = 1;
		
		FragmentManager fragmentManager = getSupportFragmentManager();  
		// After recreation the fragment manager restores the existing fragment, so adding another
		// would stack a duplicate.
		if (fragmentManager.findFragmentById(R.id.shop_cart_data) != null) return;
	    FragmentTransaction transaction = fragmentManager.beginTransaction();  
	    FragmentShopCart fragmentNoData = new FragmentShopCart();
		transaction.add(R.id.shop_cart_data, fragmentNoData);
		transaction.commit();
	}

	private void initView() {

	}
}
