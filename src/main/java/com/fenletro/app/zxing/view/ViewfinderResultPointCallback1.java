/*
 * Relays every possible result point the ZXing decoder reports straight to the ViewfinderView1
 * passed at construction. The reference is final, so one callback always serves the same view.
 */
package com.fenletro.app.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Callback which is invoked when a possible result point (significant point in
 * the scanned image) is found.
 * 
 */
public final class ViewfinderResultPointCallback1 implements ResultPointCallback {

  private final ViewfinderView1 viewfinderView;

  public ViewfinderResultPointCallback1(ViewfinderView1 viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
