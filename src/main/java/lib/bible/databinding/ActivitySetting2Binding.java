/*
 * Binds the activity_setting2 layout to typed, final fields so code can reach 58 of its views
 * without doing its own lookups. inflate builds the view tree from the layout resource and always
 * passes the resulting root to bind. bind searches under that root for each ID, in the same order
 * the fields are declared. It wraps included sub-layouts in their own binding classes and passes
 * everything to the private constructor. If any lookup finds nothing, no instance is created, and
 * a NullPointerException names the first missing ID. A built instance holds only final references,
 * and getRoot returns the root.
 */
package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;
import lib.page.core.databinding.ContainerBannerBinding;

/**
 * Instances come only from bind, so a caller holding one knows every field was found and is
 * non-null. The class is final and implements ViewBinding, which here asks only for getRoot.
 */
public final class ActivitySetting2Binding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root it receives to that
   * class. A layout whose root is any other class fails that cast with ClassCastException, not
   * with the missing-ID error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a raw view. bind wraps the view found at R.id.ad_layout with
   * ContainerBannerBinding.bind, so the included banner's own views are reached through this
   * object's fields rather than through this class.
   */
  @NonNull
  public final ContainerBannerBinding adLayout;

  @NonNull
  public final LinearLayout bg;

  @NonNull
  public final Button btnLockscreen;

  @NonNull
  public final LinearLayout btnLockscreenContainer;

  @NonNull
  public final Button btnShortcut;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final LinearLayout fieldDelivery;

  @NonNull
  public final LinearLayout fieldNoti;

  @NonNull
  public final TextView headerAppInfo;

  @NonNull
  public final TextView headerDelivery;

  @NonNull
  public final TextView headerGeneral;

  @NonNull
  public final TextView headerLockscreen;

  @NonNull
  public final TextView headerNoti;

  @NonNull
  public final TextView headerOther;

  @NonNull
  public final TextView headerSupport;

  /**
   * The 33 ItemSettingBinding fields share one type, and each is built by passing a different row
   * view to ItemSettingBinding.bind. The same child field names inside each binding therefore
   * refer to different views: choose the field by row first, then the child.
   */
  @NonNull
  public final ItemSettingBinding itemAppInfo;

  @NonNull
  public final ItemSettingBinding itemButtonSwap;

  @NonNull
  public final ItemSettingBinding itemCallAlert;

  @NonNull
  public final ItemSettingBinding itemContentBold;

  @NonNull
  public final ItemSettingBinding itemContentSize;

  @NonNull
  public final ItemSettingBinding itemCopy;

  @NonNull
  public final ItemSettingBinding itemDeleteHistory;

  @NonNull
  public final ItemSettingBinding itemDeliveryPray;

  @NonNull
  public final ItemSettingBinding itemFavorite;

  @NonNull
  public final ItemSettingBinding itemFeedback;

  @NonNull
  public final ItemSettingBinding itemGoPlaystore;

  @NonNull
  public final ItemSettingBinding itemGoogleBackup;

  @NonNull
  public final ItemSettingBinding itemGoogleSync;

  @NonNull
  public final ItemSettingBinding itemNoti;

  @NonNull
  public final ItemSettingBinding itemNotiColor;

  @NonNull
  public final ItemSettingBinding itemOffApp;

  @NonNull
  public final ItemSettingBinding itemOffForAlarm;

  @NonNull
  public final ItemSettingBinding itemOkButtonNext;

  @NonNull
  public final ItemSettingBinding itemOkPronunciation;

  @NonNull
  public final ItemSettingBinding itemOverlaySetting;

  @NonNull
  public final ItemSettingBinding itemPermissionAlert;

  @NonNull
  public final ItemSettingBinding itemSelectBible;

  @NonNull
  public final ItemSettingBinding itemShare;

  @NonNull
  public final ItemSettingBinding itemShowProgress;

  @NonNull
  public final ItemSettingBinding itemShowTogether;

  @NonNull
  public final ItemSettingBinding itemSortContent;

  @NonNull
  public final ItemSettingBinding itemSwitchScreen;

  @NonNull
  public final ItemSettingBinding itemTheme;

  @NonNull
  public final ItemSettingBinding itemTutorial;

  @NonNull
  public final ItemSettingBinding itemUnlockWord;

  @NonNull
  public final ItemSettingBinding itemUserDeliveryPray;

  @NonNull
  public final ItemSettingBinding itemVerseCount;

  @NonNull
  public final ItemSettingBinding itemWeatherSetting;

  /**
   * Distinct from adLayout above. This is the LinearLayout at R.id.layout_ad, while adLayout wraps
   * the included view at R.id.ad_layout; the two IDs differ only in word order.
   */
  @NonNull
  public final LinearLayout layoutAd;

  /**
   * Built from the view at R.id.layout_my_record through LayoutSettingMyRecordBinding.bind, so
   * that included layout's views live on this nested object.
   */
  @NonNull
  public final LayoutSettingMyRecordBinding layoutMyRecord;

  @NonNull
  public final LinearLayout layoutShortcut;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView openAdStatus;

  @NonNull
  public final FrameLayout popupDim;

  /**
   * Also a nested binding, made by PopupSlideMainBinding.bind from the view at
   * R.id.popup_slide_main.
   */
  @NonNull
  public final PopupSlideMainBinding popupSlideMain;

  /**
   * Its resource ID is R.id.progressField, spelled in camel case unlike the other IDs here, so the
   * field name equals the ID rather than being converted from underscores.
   */
  @NonNull
  public final ProgressBar progressField;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView textShortcut;

  /**
   * Private so that only bind, after checking every view, can create an instance. The 58 arguments
   * are matched by position. 33 of them share the type ItemSettingBinding and several more share
   * TextView or LinearLayout, so swapping two in bind's final call would still compile yet wire
   * the wrong views.
   */
  private ActivitySetting2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ContainerBannerBinding adLayout, @NonNull LinearLayout bg,
      @NonNull Button btnLockscreen, @NonNull LinearLayout btnLockscreenContainer,
      @NonNull Button btnShortcut, @NonNull Button buttonClose, @NonNull LinearLayout fieldDelivery,
      @NonNull LinearLayout fieldNoti, @NonNull TextView headerAppInfo,
      @NonNull TextView headerDelivery, @NonNull TextView headerGeneral,
      @NonNull TextView headerLockscreen, @NonNull TextView headerNoti,
      @NonNull TextView headerOther, @NonNull TextView headerSupport,
      @NonNull ItemSettingBinding itemAppInfo, @NonNull ItemSettingBinding itemButtonSwap,
      @NonNull ItemSettingBinding itemCallAlert, @NonNull ItemSettingBinding itemContentBold,
      @NonNull ItemSettingBinding itemContentSize, @NonNull ItemSettingBinding itemCopy,
      @NonNull ItemSettingBinding itemDeleteHistory, @NonNull ItemSettingBinding itemDeliveryPray,
      @NonNull ItemSettingBinding itemFavorite, @NonNull ItemSettingBinding itemFeedback,
      @NonNull ItemSettingBinding itemGoPlaystore, @NonNull ItemSettingBinding itemGoogleBackup,
      @NonNull ItemSettingBinding itemGoogleSync, @NonNull ItemSettingBinding itemNoti,
      @NonNull ItemSettingBinding itemNotiColor, @NonNull ItemSettingBinding itemOffApp,
      @NonNull ItemSettingBinding itemOffForAlarm, @NonNull ItemSettingBinding itemOkButtonNext,
      @NonNull ItemSettingBinding itemOkPronunciation,
      @NonNull ItemSettingBinding itemOverlaySetting,
      @NonNull ItemSettingBinding itemPermissionAlert, @NonNull ItemSettingBinding itemSelectBible,
      @NonNull ItemSettingBinding itemShare, @NonNull ItemSettingBinding itemShowProgress,
      @NonNull ItemSettingBinding itemShowTogether, @NonNull ItemSettingBinding itemSortContent,
      @NonNull ItemSettingBinding itemSwitchScreen, @NonNull ItemSettingBinding itemTheme,
      @NonNull ItemSettingBinding itemTutorial, @NonNull ItemSettingBinding itemUnlockWord,
      @NonNull ItemSettingBinding itemUserDeliveryPray, @NonNull ItemSettingBinding itemVerseCount,
      @NonNull ItemSettingBinding itemWeatherSetting, @NonNull LinearLayout layoutAd,
      @NonNull LayoutSettingMyRecordBinding layoutMyRecord, @NonNull LinearLayout layoutShortcut,
      @NonNull LinearLayout layoutTitle, @NonNull TextView openAdStatus,
      @NonNull FrameLayout popupDim, @NonNull PopupSlideMainBinding popupSlideMain,
      @NonNull ProgressBar progressField, @NonNull ScrollView scroll,
      @NonNull TextView textShortcut) {
    // Each assignment stores the reference passed in. The views stay part of the inflated
    // hierarchy, and this object only points into it.
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.bg = bg;
    this.btnLockscreen = btnLockscreen;
    this.btnLockscreenContainer = btnLockscreenContainer;
    this.btnShortcut = btnShortcut;
    this.buttonClose = buttonClose;
    this.fieldDelivery = fieldDelivery;
    this.fieldNoti = fieldNoti;
    this.headerAppInfo = headerAppInfo;
    this.headerDelivery = headerDelivery;
    this.headerGeneral = headerGeneral;
    this.headerLockscreen = headerLockscreen;
    this.headerNoti = headerNoti;
    this.headerOther = headerOther;
    this.headerSupport = headerSupport;
    // Field order, parameter order and lookup order in bind all follow the same alphabetical
    // sequence. A new view is added by inserting it at the same place in all three.
    this.itemAppInfo = itemAppInfo;
    this.itemButtonSwap = itemButtonSwap;
    this.itemCallAlert = itemCallAlert;
    this.itemContentBold = itemContentBold;
    this.itemContentSize = itemContentSize;
    this.itemCopy = itemCopy;
    this.itemDeleteHistory = itemDeleteHistory;
    this.itemDeliveryPray = itemDeliveryPray;
    this.itemFavorite = itemFavorite;
    this.itemFeedback = itemFeedback;
    this.itemGoPlaystore = itemGoPlaystore;
    this.itemGoogleBackup = itemGoogleBackup;
    this.itemGoogleSync = itemGoogleSync;
    this.itemNoti = itemNoti;
    this.itemNotiColor = itemNotiColor;
    this.itemOffApp = itemOffApp;
    this.itemOffForAlarm = itemOffForAlarm;
    this.itemOkButtonNext = itemOkButtonNext;
    this.itemOkPronunciation = itemOkPronunciation;
    this.itemOverlaySetting = itemOverlaySetting;
    this.itemPermissionAlert = itemPermissionAlert;
    this.itemSelectBible = itemSelectBible;
    this.itemShare = itemShare;
    this.itemShowProgress = itemShowProgress;
    this.itemShowTogether = itemShowTogether;
    this.itemSortContent = itemSortContent;
    this.itemSwitchScreen = itemSwitchScreen;
    this.itemTheme = itemTheme;
    this.itemTutorial = itemTutorial;
    this.itemUnlockWord = itemUnlockWord;
    this.itemUserDeliveryPray = itemUserDeliveryPray;
    this.itemVerseCount = itemVerseCount;
    this.itemWeatherSetting = itemWeatherSetting;
    this.layoutAd = layoutAd;
    this.layoutMyRecord = layoutMyRecord;
    this.layoutShortcut = layoutShortcut;
    this.layoutTitle = layoutTitle;
    this.openAdStatus = openAdStatus;
    this.popupDim = popupDim;
    this.popupSlideMain = popupSlideMain;
    this.progressField = progressField;
    this.scroll = scroll;
    this.textShortcut = textShortcut;
  }

  /**
   * Implements ViewBinding's getRoot with a narrower ConstraintLayout return type, which Java
   * allows as a covariant override, so callers get the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call; nothing is inflated or searched here.
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and never attaches. With a null parent the
   * inflater has no container to build layout params for, so the root's layout_ attributes take
   * effect only once the caller adds it to a parent.
   */
  @NonNull
  public static ActivitySetting2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. The code calls
   * parent.addView on it, and a null parent throws NullPointerException there.
   */
  @NonNull
  public static ActivitySetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params suited to that container.
    // attachToRoot is always false so that inflate returns the layout's own root; with true it
    // would return the parent, and bind would receive the parent instead of the layout.
    View root = inflater.inflate(R.layout.activity_setting2, parent, false);
    // Attaching is done by hand so the returned binding still wraps the layout root. bind looks
    // only beneath that root, so attaching before it does not change which views are found.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind throws on any missing view, this overload can throw too. With attachToParent
    // true, the root has already been added to parent when that happens.
    return bind(root);
  }

  /**
   * Expects the root of a tree inflated from activity_setting2. It inflates nothing itself, so it
   * can also bind a tree inflated elsewhere from the same layout.
   */
  @NonNull
  public static ActivitySetting2Binding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed. Each step sets it before searching.
    int id;
    // A labeled block used as a single failure exit. Every null check breaks out of it and skips
    // the return at its end, so control reaches the error code after the block only when a view
    // was not found.
    missingId: {
      id = R.id.ad_layout;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when
      // none has the ID. It is generic, so each result is cast to the type of the variable it is
      // assigned to.
      View adLayout = ViewBindings.findChildViewById(rootView, id);
      // Only the first missing view in declared order is reported. If both R.id.header_noti and
      // R.id.item_theme were absent, the checks would stop at header_noti, and the message would
      // name only that ID.
      if (adLayout == null) {
        break missingId;
      }
      // ContainerBannerBinding.bind runs at once, before the remaining lookups. If it throws, that
      // exception leaves this method unchanged, and the missing-ID message below is never built.
      ContainerBannerBinding binding_adLayout = ContainerBannerBinding.bind(adLayout);

      id = R.id.bg;
      // A view found with this ID whose class is not LinearLayout fails the implicit cast here
      // with ClassCastException, not with the missing-ID error.
      LinearLayout bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.btn_lockscreen;
      Button btnLockscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnLockscreen == null) {
        break missingId;
      }

      id = R.id.btn_lockscreen_container;
      LinearLayout btnLockscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnLockscreenContainer == null) {
        break missingId;
      }

      id = R.id.btn_shortcut;
      Button btnShortcut = ViewBindings.findChildViewById(rootView, id);
      if (btnShortcut == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.field_delivery;
      LinearLayout fieldDelivery = ViewBindings.findChildViewById(rootView, id);
      if (fieldDelivery == null) {
        break missingId;
      }

      id = R.id.field_noti;
      LinearLayout fieldNoti = ViewBindings.findChildViewById(rootView, id);
      if (fieldNoti == null) {
        break missingId;
      }

      id = R.id.header_app_info;
      TextView headerAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (headerAppInfo == null) {
        break missingId;
      }

      id = R.id.header_delivery;
      TextView headerDelivery = ViewBindings.findChildViewById(rootView, id);
      if (headerDelivery == null) {
        break missingId;
      }

      id = R.id.header_general;
      TextView headerGeneral = ViewBindings.findChildViewById(rootView, id);
      if (headerGeneral == null) {
        break missingId;
      }

      id = R.id.header_lockscreen;
      TextView headerLockscreen = ViewBindings.findChildViewById(rootView, id);
      if (headerLockscreen == null) {
        break missingId;
      }

      id = R.id.header_noti;
      TextView headerNoti = ViewBindings.findChildViewById(rootView, id);
      if (headerNoti == null) {
        break missingId;
      }

      id = R.id.header_other;
      TextView headerOther = ViewBindings.findChildViewById(rootView, id);
      if (headerOther == null) {
        break missingId;
      }

      id = R.id.header_support;
      TextView headerSupport = ViewBindings.findChildViewById(rootView, id);
      if (headerSupport == null) {
        break missingId;
      }

      id = R.id.item_app_info;
      // Held as a plain View because it is passed straight to ItemSettingBinding.bind. The same
      // find, check and bind pattern repeats for each of the 33 rows below, each pairing one R.id
      // with one field.
      View itemAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemAppInfo == null) {
        break missingId;
      }
      // Each row is bound as soon as it is found, so an exception from one row's binding surfaces
      // before any later row is searched.
      ItemSettingBinding binding_itemAppInfo = ItemSettingBinding.bind(itemAppInfo);

      id = R.id.item_button_swap;
      View itemButtonSwap = ViewBindings.findChildViewById(rootView, id);
      if (itemButtonSwap == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemButtonSwap = ItemSettingBinding.bind(itemButtonSwap);

      id = R.id.item_call_alert;
      View itemCallAlert = ViewBindings.findChildViewById(rootView, id);
      if (itemCallAlert == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemCallAlert = ItemSettingBinding.bind(itemCallAlert);

      id = R.id.item_content_bold;
      View itemContentBold = ViewBindings.findChildViewById(rootView, id);
      if (itemContentBold == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemContentBold = ItemSettingBinding.bind(itemContentBold);

      id = R.id.item_content_size;
      View itemContentSize = ViewBindings.findChildViewById(rootView, id);
      if (itemContentSize == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemContentSize = ItemSettingBinding.bind(itemContentSize);

      id = R.id.item_copy;
      View itemCopy = ViewBindings.findChildViewById(rootView, id);
      if (itemCopy == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemCopy = ItemSettingBinding.bind(itemCopy);

      id = R.id.item_delete_history;
      View itemDeleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (itemDeleteHistory == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemDeleteHistory = ItemSettingBinding.bind(itemDeleteHistory);

      id = R.id.item_delivery_pray;
      View itemDeliveryPray = ViewBindings.findChildViewById(rootView, id);
      if (itemDeliveryPray == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemDeliveryPray = ItemSettingBinding.bind(itemDeliveryPray);

      id = R.id.item_favorite;
      View itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemFavorite = ItemSettingBinding.bind(itemFavorite);

      id = R.id.item_feedback;
      View itemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedback == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemFeedback = ItemSettingBinding.bind(itemFeedback);

      id = R.id.item_go_playstore;
      View itemGoPlaystore = ViewBindings.findChildViewById(rootView, id);
      if (itemGoPlaystore == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemGoPlaystore = ItemSettingBinding.bind(itemGoPlaystore);

      id = R.id.item_google_backup;
      View itemGoogleBackup = ViewBindings.findChildViewById(rootView, id);
      if (itemGoogleBackup == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemGoogleBackup = ItemSettingBinding.bind(itemGoogleBackup);

      id = R.id.item_google_sync;
      View itemGoogleSync = ViewBindings.findChildViewById(rootView, id);
      if (itemGoogleSync == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemGoogleSync = ItemSettingBinding.bind(itemGoogleSync);

      id = R.id.item_noti;
      View itemNoti = ViewBindings.findChildViewById(rootView, id);
      if (itemNoti == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemNoti = ItemSettingBinding.bind(itemNoti);

      id = R.id.item_noti_color;
      View itemNotiColor = ViewBindings.findChildViewById(rootView, id);
      if (itemNotiColor == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemNotiColor = ItemSettingBinding.bind(itemNotiColor);

      id = R.id.item_off_app;
      View itemOffApp = ViewBindings.findChildViewById(rootView, id);
      if (itemOffApp == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemOffApp = ItemSettingBinding.bind(itemOffApp);

      id = R.id.item_off_for_alarm;
      View itemOffForAlarm = ViewBindings.findChildViewById(rootView, id);
      if (itemOffForAlarm == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemOffForAlarm = ItemSettingBinding.bind(itemOffForAlarm);

      id = R.id.item_ok_button_next;
      View itemOkButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (itemOkButtonNext == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemOkButtonNext = ItemSettingBinding.bind(itemOkButtonNext);

      id = R.id.item_ok_pronunciation;
      View itemOkPronunciation = ViewBindings.findChildViewById(rootView, id);
      if (itemOkPronunciation == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemOkPronunciation = ItemSettingBinding.bind(itemOkPronunciation);

      id = R.id.item_overlay_setting;
      View itemOverlaySetting = ViewBindings.findChildViewById(rootView, id);
      if (itemOverlaySetting == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemOverlaySetting = ItemSettingBinding.bind(itemOverlaySetting);

      id = R.id.item_permission_alert;
      View itemPermissionAlert = ViewBindings.findChildViewById(rootView, id);
      if (itemPermissionAlert == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemPermissionAlert = ItemSettingBinding.bind(itemPermissionAlert);

      id = R.id.item_select_bible;
      View itemSelectBible = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectBible == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemSelectBible = ItemSettingBinding.bind(itemSelectBible);

      id = R.id.item_share;
      View itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemShare = ItemSettingBinding.bind(itemShare);

      id = R.id.item_show_progress;
      View itemShowProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemShowProgress == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemShowProgress = ItemSettingBinding.bind(itemShowProgress);

      id = R.id.item_show_together;
      View itemShowTogether = ViewBindings.findChildViewById(rootView, id);
      if (itemShowTogether == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemShowTogether = ItemSettingBinding.bind(itemShowTogether);

      id = R.id.item_sort_content;
      View itemSortContent = ViewBindings.findChildViewById(rootView, id);
      if (itemSortContent == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemSortContent = ItemSettingBinding.bind(itemSortContent);

      id = R.id.item_switch_screen;
      View itemSwitchScreen = ViewBindings.findChildViewById(rootView, id);
      if (itemSwitchScreen == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemSwitchScreen = ItemSettingBinding.bind(itemSwitchScreen);

      id = R.id.item_theme;
      View itemTheme = ViewBindings.findChildViewById(rootView, id);
      if (itemTheme == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemTheme = ItemSettingBinding.bind(itemTheme);

      id = R.id.item_tutorial;
      View itemTutorial = ViewBindings.findChildViewById(rootView, id);
      if (itemTutorial == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemTutorial = ItemSettingBinding.bind(itemTutorial);

      id = R.id.item_unlock_word;
      View itemUnlockWord = ViewBindings.findChildViewById(rootView, id);
      if (itemUnlockWord == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemUnlockWord = ItemSettingBinding.bind(itemUnlockWord);

      id = R.id.item_user_delivery_pray;
      View itemUserDeliveryPray = ViewBindings.findChildViewById(rootView, id);
      if (itemUserDeliveryPray == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemUserDeliveryPray = ItemSettingBinding.bind(itemUserDeliveryPray);

      id = R.id.item_verse_count;
      View itemVerseCount = ViewBindings.findChildViewById(rootView, id);
      if (itemVerseCount == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemVerseCount = ItemSettingBinding.bind(itemVerseCount);

      id = R.id.item_weather_setting;
      View itemWeatherSetting = ViewBindings.findChildViewById(rootView, id);
      if (itemWeatherSetting == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemWeatherSetting = ItemSettingBinding.bind(itemWeatherSetting);

      id = R.id.layout_ad;
      LinearLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      // Only the nested binding built from this view is passed to the constructor. The raw view
      // itself is not stored as a field of this class.
      id = R.id.layout_my_record;
      View layoutMyRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyRecord == null) {
        break missingId;
      }
      LayoutSettingMyRecordBinding binding_layoutMyRecord = LayoutSettingMyRecordBinding.bind(layoutMyRecord);

      id = R.id.layout_shortcut;
      LinearLayout layoutShortcut = ViewBindings.findChildViewById(rootView, id);
      if (layoutShortcut == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // bind only finds views and sets no text, visibility or listener on any of them. Their state
      // stays as the layout XML defines it until other code changes it.
      id = R.id.open_ad_status;
      TextView openAdStatus = ViewBindings.findChildViewById(rootView, id);
      if (openAdStatus == null) {
        break missingId;
      }

      id = R.id.popup_dim;
      FrameLayout popupDim = ViewBindings.findChildViewById(rootView, id);
      if (popupDim == null) {
        break missingId;
      }

      id = R.id.popup_slide_main;
      View popupSlideMain = ViewBindings.findChildViewById(rootView, id);
      if (popupSlideMain == null) {
        break missingId;
      }
      PopupSlideMainBinding binding_popupSlideMain = PopupSlideMainBinding.bind(popupSlideMain);

      // The constant is R.id.progressField, so renaming that ID in the layout XML without changing
      // this line makes it fail to compile.
      id = R.id.progressField;
      ProgressBar progressField = ViewBindings.findChildViewById(rootView, id);
      if (progressField == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Last lookup: getting past this check means all 58 views were found and every nested
      // binding was built.
      id = R.id.text_shortcut;
      TextView textShortcut = ViewBindings.findChildViewById(rootView, id);
      if (textShortcut == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a ConstraintLayout, which holds when the
      // layout's top element is one. The arguments follow the constructor's declared order
      // exactly.
      return new ActivitySetting2Binding((ConstraintLayout) rootView, binding_adLayout, bg,
          btnLockscreen, btnLockscreenContainer, btnShortcut, buttonClose, fieldDelivery, fieldNoti,
          headerAppInfo, headerDelivery, headerGeneral, headerLockscreen, headerNoti, headerOther,
          headerSupport, binding_itemAppInfo, binding_itemButtonSwap, binding_itemCallAlert,
          binding_itemContentBold, binding_itemContentSize, binding_itemCopy,
          binding_itemDeleteHistory, binding_itemDeliveryPray, binding_itemFavorite,
          binding_itemFeedback, binding_itemGoPlaystore, binding_itemGoogleBackup,
          binding_itemGoogleSync, binding_itemNoti, binding_itemNotiColor, binding_itemOffApp,
          binding_itemOffForAlarm, binding_itemOkButtonNext, binding_itemOkPronunciation,
          binding_itemOverlaySetting, binding_itemPermissionAlert, binding_itemSelectBible,
          binding_itemShare, binding_itemShowProgress, binding_itemShowTogether,
          binding_itemSortContent, binding_itemSwitchScreen, binding_itemTheme, binding_itemTutorial,
          binding_itemUnlockWord, binding_itemUserDeliveryPray, binding_itemVerseCount,
          binding_itemWeatherSetting, layoutAd, binding_layoutMyRecord, layoutShortcut, layoutTitle,
          openAdStatus, popupDim, binding_popupSlideMain, progressField, scroll, textShortcut);
    }
    // Reached only through a break, so id holds the failing lookup's constant. getResourceName
    // turns it into the package:type/entry form, so a missing bg view gives a message ending in
    // id/bg.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the inflate overloads declare it. A
    // caller must catch it explicitly to recover from a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
