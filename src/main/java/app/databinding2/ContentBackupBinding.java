/*
 * Base binding for the backup screen's content. It exposes a scroll view, the manual backup,
 * restore and sign-out rows, a backup date label and a learn-more button, all under a relative
 * layout root. Subclasses hand the views to the constructor, and each public field is set once
 * from them.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ContentBackupBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton learnMoreButton;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout manualBackupLayout;

  @NonNull
  public final LinearLayout manualRestoreLayout;

  @NonNull
  public final LinearLayout manualSignOutLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView backupDateText;

  /**
   * Arguments are matched by position, so a subclass must pass its views in this exact parameter
   * order.
   */
  protected ContentBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton learnMoreButton, RelativeLayout rootLayout, ImageView reminderImage,
      LinearLayout backupAlertLayout, LinearLayout manualBackupLayout, LinearLayout manualRestoreLayout,
      LinearLayout manualSignOutLayout, ScrollView scrollView, TextView backupDateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.learnMoreButton = learnMoreButton;
    this.rootLayout = rootLayout;
    this.manualBackupLayout = manualBackupLayout;
    this.manualRestoreLayout = manualRestoreLayout;
    this.manualSignOutLayout = manualSignOutLayout;
    this.scrollView = scrollView;
    this.backupDateText = backupDateText;
  }
}
