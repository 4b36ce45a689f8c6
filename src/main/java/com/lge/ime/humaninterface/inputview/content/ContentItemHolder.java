/*
 * Holds the state of one category tab: its layout, the single and drag flags, a selected flag, a
 * category type, a URI, a resolver for item URIs, a saved horizontal offset, a media type and a
 * keyword. updateState repaints the tab. Tabs whose icon carries one of four known category tags
 * get a pressed or normal icon. Any other tab is drawn in grayscale at half alpha when unselected,
 * and its keyword label switches between bold accent and normal muted text. updateState never
 * changes the selected field, which only setSelected writes, so callers must keep the two in step
 * themselves.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.content.c.CursorSource;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.util.ThemeResources;

public class ContentItemHolder {

  private Context context;
  private LinearLayout layout;
  private boolean dragEnabled;
  /**
   * Written only by setSelected; updateState repaints the tab without touching this flag.
   */
  private boolean selected = false;
  private boolean single;
  private BaseContentView.CategoryType type;
  private Uri uri;
  private CursorSource uriResolver;
  /**
   * Starts as the layout's translation at construction; setTranslationX changes only this stored
   * value, not the view.
   */
  private float translationX;
  private MediaType data;
  private String keyword;

  public ContentItemHolder(Context context, LinearLayout layout, boolean single, boolean dragEnabled, MediaType data, String keyword) {
    this.context = context;
    this.layout = layout;
    this.single = single;
    this.dragEnabled = dragEnabled;
    // The layout must not be null, because its translation is read here.
    translationX = this.layout.getTranslationX();
    this.data = data;
    this.keyword = keyword;
    // Every new holder starts with the unselected look.
    updateState(false);
  }

  private ImageView findCategoryView() {
    return layout.findViewById(R.id.category);
  }

  private ImageView getCategoryImage() {
    return findCategoryView();
  }

  private TextView findKeywordLabel() {
    return layout.findViewById(R.id.keyword_label);
  }

  public LinearLayout getLayout() {
    return layout;
  }

  /**
   * Tries the icon-swap path first; grayscale and label styling are used only when that path does
   * not apply.
   */
  public void updateState(boolean selected) {
    if (applyTypeState(selected)) {
      // the category icon already reflects the state
    } else {
      ImageView categoryIconView = getCategoryImage();
      if (categoryIconView != null) {
        if (selected) {
          restoreImage(categoryIconView);
        } else {
          grayscaleImage(categoryIconView);
        }
      }

      TextView keywordLabel = findKeywordLabel();
      if (keywordLabel != null) {
        if (selected) {
          highlightLabel(keywordLabel);
        } else {
          unhighlightLabel(keywordLabel);
        }
      }
    }
  }

  public Uri getUri() {
    return uri;
  }

  public String getKeyword() {
    return keyword;
  }

  public CursorSource getUriResolver() {
    return uriResolver;
  }

  public float getTranslationX() {
    return translationX;
  }

  public BaseContentView.CategoryType getType() {
    return type;
  }

  public boolean isDragEnabled() {
    return dragEnabled;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isSingle() {
    return single;
  }

  /**
   * The category is read from the icon view's tag, not from the type field, so setType has no
   * effect on this path. It returns true for SEARCH_GIF_INTERNAL, SEARCH_GIF_SEARCH, RECENT and
   * AVATAR_RECENT. For those tabs the keyword label is left unstyled. A missing icon, a missing
   * tag or any other type returns false.
   */
  private boolean applyTypeState(boolean selected) {
    ImageView categoryIconView = getCategoryImage();
    if (categoryIconView != null) {
      Object categoryType = categoryIconView.getTag();
      if (categoryType instanceof BaseContentView.CategoryType) {
        switch ((BaseContentView.CategoryType) categoryType) {
          case SEARCH_GIF_INTERNAL:
            if (selected) {
              categoryIconView.setImageResource(R.drawable.ic_t_gallery_pressed);
            } else {
              categoryIconView.setImageResource(R.drawable.ic_t_gallery_normal);
            }
            return true;

          case SEARCH_GIF_SEARCH:
            if (selected) {
              categoryIconView.setImageResource(R.drawable.ic_t_search_pressed);
            } else {
              categoryIconView.setImageResource(R.drawable.ic_t_search_normal);
            }
            return true;

          case RECENT:
          case AVATAR_RECENT:
            if (selected) {
              categoryIconView.setImageResource(R.drawable.ic_t_clock_pressed);
            } else {
              categoryIconView.setImageResource(R.drawable.ic_t_clock_normal);
            }
            return true;
        }
      }
    }
    return false;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setTranslationX(float translationX) {
    this.translationX = translationX;
  }

  private void highlightLabel(TextView keywordLabel) {
    ThemeResources theme = ThemeResources.getInstance(context);
    if (keywordLabel != null) {
      if (theme != null) {
        // If the theme has no value for this color, the fallback is 0, which as an ARGB int is
        // fully transparent.
        keywordLabel.setTextColor(theme.getColorOrDefault(R.color.hig_color_accent_ui, 0));
      }
      keywordLabel.setTypeface(null, Typeface.BOLD);
    }
  }

  private void grayscaleImage(ImageView categoryIconView) {
    ColorMatrix matrix = new ColorMatrix();
    // Saturation 0 turns the icon gray; alpha 128 out of 255 draws it at about half opacity.
    matrix.setSaturation(0);
    ColorMatrixColorFilter m = new ColorMatrixColorFilter(matrix);
    if (categoryIconView != null) {
      categoryIconView.setColorFilter(m);
      categoryIconView.setImageAlpha(128);
    }
  }

  private void unhighlightLabel(TextView keywordLabel) {
    ThemeResources theme = ThemeResources.getInstance(context);
    if (keywordLabel != null) {
      if (theme != null) {
        keywordLabel.setTextColor(theme.getColorOrDefault(R.color.hig_primary_text_default_material_light_70, 0));
      }
      keywordLabel.setTypeface(null, Typeface.NORMAL);
    }
  }

  private void restoreImage(ImageView categoryIconView) {
    if (categoryIconView != null) {
      // Undoes grayscaleImage by removing the filter and restoring full opacity (255).
      categoryIconView.setColorFilter(null);
      categoryIconView.setImageAlpha(255);
    }
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Uri resolveUri(long id, String data) {
    // Returns null until setUriResolver has supplied a resolver.
    if (uriResolver == null) { return null; }
    return uriResolver.getItemUri(id, data);
  }

  public MediaType getData() {
    return data;
  }

  public void setType(BaseContentView.CategoryType type) {
    this.type = type;
  }

  public void setUriResolver(CursorSource uriResolver) {
    this.uriResolver = uriResolver;
  }


}
