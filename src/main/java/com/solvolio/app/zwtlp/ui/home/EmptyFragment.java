/*
 * Supplies a placeholder page: its view is a bare View with no layout, lazy loading and refresh do
 * nothing, and it always reports its data as not empty.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolio.app.zwtlp.base.BaseLazyFragment;

public class EmptyFragment extends BaseLazyFragment {

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
    savedInstanceState) {
    rootView = new View(getContext());
    return rootView;
  }

  @Override
  public void onLazyLoad(@Nullable Bundle savedInstanceState) {
  }

  @Override
  public boolean isDataEmpty() {
    return false;
  }

  @Override
  public void refreshData() {

  }
}
