/*
 * Wraps the views of a shared title-bar layout, looked up by id in an activity or in a fragment's
 * root view, and switches groups of them between visible, invisible and gone. Both constructors
 * end by calling showTitleOnly, so a new bar shows only the title and the first left icon. When
 * the activity or the fragment view is null, no view is looked up and titleRoot stays null. Every
 * show or hide method then returns at once, and the getters return null.
 */
package com.solvolio.app.zwtlp.tool.custom;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseFragment;

public class TitleBar {
	/**
	 * Every show or hide method checks this field before touching the others; it stays null when
	 * the constructor had no activity or fragment view.
	 */
	private View titleRoot;
	private TextView titleView;
	private TextView left1Text;
	private TextView left2Text;
	private TextView right1Text;
	private TextView right2Text;
	private ImageView left1Icon;
	private ImageView left2Icon;
	private ImageView right1Icon;
	private ImageView right2Icon;
	private View titleLine;
	private TextView backText;

	/**
	 * Looks up each view by id in the activity's content. The layout must contain every id,
	 * because the show and hide methods use the fields without their own null checks.
	 */
	public TitleBar(Activity activity) {
		if (activity == null) {
			// 避免空指针异常
			return;
		}
		titleRoot = activity.findViewById(R.id.title_root);
		titleView = (TextView) activity.findViewById(R.id.tv_title_title);
		left1Text = (TextView) activity.findViewById(R.id.tv_title_left1);
		left2Text = (TextView) activity.findViewById(R.id.tv_title_left2);
		right1Text = (TextView) activity.findViewById(R.id.tv_title_right1);
		right2Text = (TextView) activity.findViewById(R.id.tv_title_right2);
		left1Icon = (ImageView) activity.findViewById(R.id.iv_title_left1);
		left2Icon = (ImageView) activity.findViewById(R.id.iv_title_left2);
		right1Icon = (ImageView) activity.findViewById(R.id.iv_title_right1);
		right2Icon = (ImageView) activity.findViewById(R.id.iv_title_right2);
		titleLine = activity.findViewById(R.id.iv_title_line);
		backText = (TextView) activity.findViewById(R.id.txt_title_back);

		showTitleOnly();



	}

	/**
	 * Same lookup as the activity constructor, but scoped to the fragment's root view, so it must
	 * run after that view has been created.
	 */
	public TitleBar(BaseFragment fragment) {
		if (fragment.getView() == null) {
			// 避免空指针异常
			return;
		}
		titleRoot = fragment.getView().findViewById(R.id.title_root);
		titleView = (TextView) fragment.getView().findViewById(
				R.id.tv_title_title);
		left1Text = (TextView) fragment.getView().findViewById(
				R.id.tv_title_left1);
		left2Text = (TextView) fragment.getView().findViewById(
				R.id.tv_title_left2);
		right1Text = (TextView) fragment.getView().findViewById(
				R.id.tv_title_right1);
		right2Text = (TextView) fragment.getView().findViewById(
				R.id.tv_title_right2);
		left1Icon = (ImageView) fragment.getView().findViewById(
				R.id.iv_title_left1);
		left2Icon = (ImageView) fragment.getView().findViewById(
				R.id.iv_title_left2);
		right1Icon = (ImageView) fragment.getView().findViewById(
				R.id.iv_title_right1);
		right2Icon = (ImageView) fragment.getView().findViewById(
				R.id.iv_title_right2);
		titleLine = fragment.getView().findViewById(R.id.iv_title_line);
		backText = (TextView) fragment.getView().findViewById(
				R.id.txt_title_back);

		showTitleOnly();

	}

	/**
	 * The root and items become INVISIBLE, so the bar keeps its space in the layout, while the
	 * divider line is removed with GONE.
	 */
	public void hideAll() {
		if (titleRoot == null) {
			return;
		}
		titleRoot.setVisibility(View.INVISIBLE);
		left1Text.setVisibility(View.INVISIBLE);
		left2Text.setVisibility(View.INVISIBLE);
		right1Text.setVisibility(View.INVISIBLE);
		right2Text.setVisibility(View.INVISIBLE);
		left1Icon.setVisibility(View.INVISIBLE);
		left2Icon.setVisibility(View.INVISIBLE);
		right1Icon.setVisibility(View.INVISIBLE);
		right2Icon.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.INVISIBLE);
		titleLine.setVisibility(View.GONE);
	}

	/**
	 * Unlike hideAll, this sets the root to GONE so the bar takes no layout space; its children
	 * are still set INVISIBLE.
	 */
	public void hideTitleBar() {
		if (titleRoot == null) {
			return;
		}
		titleRoot.setVisibility(View.GONE);
		left1Text.setVisibility(View.INVISIBLE);
		left2Text.setVisibility(View.INVISIBLE);
		right1Text.setVisibility(View.INVISIBLE);
		right2Text.setVisibility(View.INVISIBLE);
		left1Icon.setVisibility(View.INVISIBLE);
		left2Icon.setVisibility(View.INVISIBLE);
		right1Icon.setVisibility(View.INVISIBLE);
		right2Icon.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.INVISIBLE);
		titleLine.setVisibility(View.GONE);
	}

	/**
	 * Resets to the default state: title and first left icon visible, divider and back text gone,
	 * and the other items invisible. It does not touch the root's visibility, so after
	 * hideTitleBar the bar stays hidden.
	 */
	public void showTitleOnly() {
		if (titleRoot == null) {
			return;
		}
		left1Icon.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleLine.setVisibility(View.GONE);
		left1Text.setVisibility(View.INVISIBLE);
		left2Text.setVisibility(View.INVISIBLE);
		right1Text.setVisibility(View.INVISIBLE);
		right2Text.setVisibility(View.INVISIBLE);
		left2Icon.setVisibility(View.INVISIBLE);
		right1Icon.setVisibility(View.INVISIBLE);
		right2Icon.setVisibility(View.INVISIBLE);
		backText.setVisibility(View.GONE);
	}

	/**
	 * Shows both right icons and both right texts together; the root's visibility is not changed
	 * here either.
	 */
	public void showRightItems() {
		if (titleRoot == null) {
			return;
		}
		right1Icon.setVisibility(View.VISIBLE);
		right2Icon.setVisibility(View.VISIBLE);
		right1Text.setVisibility(View.VISIBLE);
		right2Text.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses GONE rather than the INVISIBLE used by showTitleOnly, so the right items stop taking
	 * layout space.
	 */
	public void hideRightItems() {
		if (titleRoot == null) {
			return;
		}
		right1Icon.setVisibility(View.GONE);
		right2Icon.setVisibility(View.GONE);
		right1Text.setVisibility(View.GONE);
		right2Text.setVisibility(View.GONE);
	}

	/**
	 * These getters return the looked-up views, or null when construction had no view to search.
	 */
	public TextView getRightText1() {
		return right1Text;
	}

	public ImageView getLeftIcon1() {
		return left1Icon;
	}

	public ImageView getRightIcon1() {
		return right1Icon;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public View getTitleRoot() {
		return titleRoot;
	}

}
