/*
 * Binds a list of string maps to task rows. Each map supplies an image URL and four text values
 * under fixed keys. getView reuses a row's cached ListItemView when it can, otherwise it inflates
 * the layout and caches the views. It then loads the image asynchronously and sets the four texts.
 * The map list is kept by reference.
 */
package com.zallerel.douyibao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;

import java.util.HashMap;
import java.util.List;

/**
 * 任务列表Adapter
 * 
 */
public class TaskAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // view容器
	/**
	 * Each map is read with the keys ItemImg, ItemTitle, ItemExp, ItemPoint and ItemMax.
	 */
	private List<HashMap<String, String>> listItems; // 数据集合
	private Context context;

	public TaskAdapter(Context context,
			List<HashMap<String, String>> listItems) {
		this.context = context;

		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		// Only the reference is stored, so changes the caller makes to this list show on the next
		// rebind.
		this.listItems = listItems;
	}

	@Override
    public int getCount() {

		// The row count follows the live list size; a null list throws here.
		return listItems.size();
	}

	@Override
    public Object getItem(int arg0) {

		return null;
	}

	@Override
    public long getItemId(int arg0) {

		return 0;
	}

	private void checkedChange(int checkedID) {
	}

	public boolean hasChecked(int checkedID) {
		return false;
	}

	private void showDetailInfo(int clickID) {
		new AlertDialog.Builder(context)
		.setTitle("物品详情："+listItems.get(clickID).get("info"))
		.setMessage(listItems.get(clickID).get("detail").toString())
		.setPositiveButton("确定", null).show();
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView  listItemView = null;
		// Inflates once per new row and stores the holder as its tag; recycled rows skip the view
		// lookups.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_item_task_task, null);
			// 获取控件对象
			listItemView.image = (ImageView) convertView.findViewById(R.id.item_task_today_task_img);
			listItemView.title = (TextView) convertView.findViewById(R.id.item_task_today_task_txt1);
			listItemView.point = (TextView) convertView.findViewById(R.id.item_task_today_task_txt2);
			listItemView.max=(TextView) convertView.findViewById(R.id.item_task_today_task_txt3);
			listItemView.exp=(TextView) convertView.findViewById(R.id.item_task_today_task_txt4);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		ImageLoader.getInstance().displayImage(listItems.get(position).get("ItemImg"), listItemView.image, Apps.options);
		// HashMap.get returns null for a missing key, and TextView shows null as empty text, so
		// absent fields leave the row blank.
		listItemView.title.setText(listItems.get(position).get("ItemTitle"));
		listItemView.exp.setText(listItems.get(position).get("ItemExp"));
		listItemView.point.setText(listItems.get(position).get("ItemPoint"));
		listItemView.max.setText(listItems.get(position).get("ItemMax"));

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; the instance is stored as the row's tag.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView image;
		public TextView title;
		public TextView point;
		public TextView max;
		public TextView exp;
	}

}
