/*
 * Shows thumbnails of recent images in a ViewPager, six slots per page, backed by a fixed array of
 * 30 ImageViewData records that hold each slot's views and image URI. instantiateItem inflates a
 * page, and setViewImage binds that page's slots to their records. It fills the slots with bitmaps
 * and URIs taken from LauncherActivity and turns leftover slots into "no picture" placeholders.
 * setThumbnailBitmap posts bitmaps that arrive later onto the slot's view. A shared focus listener
 * swaps frame drawables and tracks the focused slot. onClick resolves the tapped slot's URI to a
 * path and asks the activity to open it, and destroy releases bound bitmaps.
 */
package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LauncherAdapter extends PagerAdapter implements View.OnClickListener
{
  int[] id = null;

  private LauncherActivity mLauncherActivity = null;
  private LinearLayout mCurrentLinearLayout = null;
  /**
   * Stays -1 until a slot's FrameLayout first gains focus; after that it holds the index of the
   * last focused slot and is not reset when focus leaves.
   */
  private int mCurrentFocusIndex = -1;

  /**
   * Set by the focus listener: true when the focused slot's text equals the no_picture string,
   * which only the placeholder loop in setViewImage assigns.
   */
  public boolean mNoImageState = false;
  /**
   * One-shot gate for onClick. It is cleared by the first accepted tap and set again only when
   * opening fails or a new adapter is constructed.
   */
  public boolean mThumbViewClickFlag = true;

  /**
   * Number of real thumbnails. getCount uses it for the page count, and setViewImage uses it to
   * split image slots from placeholder slots.
   */
  private int mNumThumbCount = 0;

  /**
   * Shared by every slot's FrameLayout, so the slot is found by comparing v with each record's
   * frameLayoutView. The slot's backView then gets the focused or the normal frame drawable.
   */
  private View.OnFocusChangeListener FCL = new View.OnFocusChangeListener()
  {
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
      int nIndex = 0;

      if( hasFocus )
      {
        for (int i = 0; i < THUMB_VIEW_TOTAL_NUM; i++)
        {
          if( mImageData[i] == null || mImageData[i].frameLayoutView == null )
          {
            continue;
          }

          if( v == mImageData[i].frameLayoutView )
          {
            String Text = v.getResources().getString(R.string.no_picture);
            if( Text.contentEquals(mImageData[i].textView.getText()) )
            {
              mNoImageState = true;
            }
            else
            {
              mNoImageState = false;
            }

            // Only gaining focus updates the focus index and the no-image state; the loss branch
            // below just finds the slot to redraw.
            mCurrentFocusIndex = i;
            nIndex = i;
            break;
          }
        }
      }
      else
      {
        for(int i = 0; i < THUMB_VIEW_TOTAL_NUM; i++)
        {
          if( mImageData[i] == null || mImageData[i].frameLayoutView == null )
          {
            continue;
          }

          if( v == mImageData[i].frameLayoutView )
          {
            nIndex = i;
            break;
          }
        }
      }

      int nResourceId;
      if( hasFocus )
      {
        nResourceId = R.drawable.editor_image_frame_focus;
      }
      else
      {
        nResourceId = R.drawable.editor_image_frame;
      }

      // If v matches no slot, nIndex stays 0 and slot 0's background is the one changed.
      if( mImageData[nIndex] != null && mImageData[nIndex].backView != null )
      {
        mImageData[nIndex].backView.setBackgroundResource(nResourceId);
      }
    }
  };

  public int getCurrentFocusIndex()
  {
    return mCurrentFocusIndex;
  }

  /**
   * Returns null for an index outside the array and for a slot that destroy has cleared, so
   * callers must check the result.
   */
  public ImageViewData getImageData(int index)
  {
    ImageViewData data = null;

    if( mImageData != null && mImageData.length > index && index >= 0 )
    {
      data = mImageData[index];
    }

    return data;
  }

  /**
   * One slot's bound views plus the URI of its image. isFlagData turns true once a bitmap has been
   * put into imageView.
   */
  class ImageViewData
  {
    ImageView imageView = null;
    ImageView frameView = null;
    ImageView backView = null;
    TextView textView = null;
    FrameLayout frameLayoutView = null;
    boolean isFlagData = false;
    Uri uri = null;

    /**
     * The arguments are in the order iv, fv, tv, uri, bv, fl, which differs from the field order,
     * so match them by name when calling.
     */
    public ImageViewData(ImageView iv, ImageView fv, TextView tv, Uri uri, ImageView bv, FrameLayout fl)
    {
      this.frameView = fv;
      this.imageView = iv;
      this.textView = tv;
      this.backView = bv;
      this.frameLayoutView = fl;
      this.uri =uri;
    }
  }

  /**
   * Index i maps to page i / 6 and position i % 6 within that page; for example, slot 13 is
   * position 1 of page 2.
   */
  private ImageViewData[] mImageData = new ImageViewData[THUMB_VIEW_TOTAL_NUM];
  /**
   * These five id arrays are indexed by position within a page (i % 6), because every inflated
   * page has the same six slot views.
   */
  private int[] mImageViewRes = { R.id.imageview0, R.id.imageview1, R.id.imageview2, R.id.imageview3, R.id.imageview4, R.id.imageview5 };
  private int[] mFrameViewRes = { R.id.imageframe0, R.id.imageframe1, R.id.imageframe2, R.id.imageframe3, R.id.imageframe4, R.id.imageframe5 };
  private int[] mImagebackgroundRes = { R.id.imagebackground0, R.id.imagebackground1, R.id.imagebackground2, R.id.imagebackground3, R.id.imagebackground4, R.id.imagebackground5 };
  private int[] mLauncherText = { R.id.launcher_text_0, R.id.launcher_text_1, R.id.launcher_text_2, R.id.launcher_text_3, R.id.launcher_text_4, R.id.launcher_text_5 };
  private int[] mThumbnailFrameLayout = { R.id.launcher_thumbnail0, R.id.launcher_thumbnail1, R.id.launcher_thumbnail2,
                                           R.id.launcher_thumbnail3, R.id.launcher_thumbnail4, R.id.launcher_thumbnail5 };

  /**
   * initImageData must run before anything touches mImageData. The first-screen request for
   * thumbnails 0 to 6 is skipped when flagConfigChanged is true.
   */
  public LauncherAdapter(LauncherActivity activity, int count, boolean flagConfigChanged)
  {
    mLauncherActivity = activity;
    mNumThumbCount = count;
    initImageData();
    mThumbViewClickFlag = true;

    if( !flagConfigChanged )
    {
      mLauncherActivity.getFirstScreenThumbnail( 0, THUMB_VIEW_INIT_NUM );
    }
  }

  public LinearLayout getCurrentLinearLayout()
  {
    return mCurrentLinearLayout;
  }

  /**
   * Replaces all 30 records with empty ones, which drops any bound views, URIs and bitmap flags.
   */
  public void initImageData()
  {
    for(int i = 0; i< THUMB_VIEW_TOTAL_NUM; i++)
    {
      mImageData[i]=new ImageViewData(null, null, null, null, null, null);
      mImageData[i].isFlagData = false;
    }
  }

  /**
   * idx must be between 0 and 29; the array is indexed without a bounds check.
   */
  public void setImageUri(int idx, Uri uri)
  {
    if(mImageData[idx] != null)
    {
      mImageData[idx].uri = uri;
    }
  }

  /**
   * A slot with no record or no bound image view reports true, the same as a slot that already
   * shows a bitmap.
   */
  public boolean isSetBitmap(int idx)
  {
    if(mImageData[idx] == null || mImageData[idx].imageView == null)
    {
      return true;
    }
    else
    {
      return mImageData[idx].isFlagData;
    }
  }

  // when before launcher view is destroyed, image in image view must released to prevent memory leakage
  public void destroy()
  {
    // Only slots with a bound imageView have their bitmap released and their record set to null;
    // records never bound keep their empty objects.
    for (int i = 0; i < THUMB_VIEW_TOTAL_NUM; i++)
    {
      if (mImageData[i].imageView != null)
      {
        mImageData[i].imageView.setImageBitmap( null );
        mImageData[i].imageView = null;
        mImageData[i].backView = null;
        mImageData[i].frameView = null;
        mImageData[i].textView = null;
        mImageData[i].frameLayoutView = null;
        mImageData[i].isFlagData = false;
        mImageData[i] = null;
      }
    }
  }

  public void setThumbnailBitmap(final int idx, final Bitmap bitmap)
  {
    if( mImageData[idx] != null && mImageData[idx].imageView != null )
    {
      // View.post runs the Runnable on the UI thread, so this may be called from a loader thread.
      // The slot is checked again inside because destroy may clear it before the Runnable runs.
      mImageData[idx].imageView.post(new Runnable()
      {
        @Override
        public void run()
        {
          if( mImageData[idx] != null && mImageData[idx].imageView != null )
          {
            mImageData[idx].imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A null bitmap still sets the scale type but leaves isFlagData false.
            if( bitmap != null )
            {
              mImageData[idx].imageView.setImageBitmap(bitmap);
              mImageData[idx].isFlagData = true;
            }
          }
        }
      });
    }
  }

  /**
   * Ceiling of the count divided by six, never below one, so an empty launcher still has one page.
   * For example, 0 gives 1, 12 gives 2, and 13 gives 12/6 + 1 = 3.
   */
  @Override
  public int getCount()
  {
    if( mNumThumbCount == 0 )
    {
      return 1;
    }
    else if( mNumThumbCount % THUMB_VIEW_INIT_MINIMUM_NUM == 0 )
    {
      return mNumThumbCount / THUMB_VIEW_INIT_MINIMUM_NUM;
    }
    else
    {
      return mNumThumbCount / THUMB_VIEW_INIT_MINIMUM_NUM + 1;
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // Each page is identified by the root view that instantiateItem returns.
    return view == ((View) object);
  }

  /**
   * Pages are not removed from the ViewPager here.
   */
  @Override
  public void destroyItem(View collection, int position, Object view)
  {
  }

  @Override
  public void finishUpdate(View view)
  {
    // Do nothing.
  }

  @Override
  public void restoreState(Parcelable pc, ClassLoader cl)
  {
    // Do nothing.
  }

  @Override
  public Parcelable saveState()
  {
    // No adapter state is saved, so restoreState receives nothing of its own.
    return null;
  }

  @Override
  public void startUpdate(View view)
  {
    // Do nothing.
  }

  @Override
  public Object instantiateItem(View collection, int position)
  {
    View view = View.inflate(mLauncherActivity, R.layout.launcher_thumbnail_view, null);

    // This has to be set before setViewImage, which looks up every slot view inside
    // mCurrentLinearLayout.
    mCurrentLinearLayout = (LinearLayout) view.findViewById(R.id.laucher_list_view);
    setViewImage(position);

    ((ViewPager) collection).addView(view, ((ViewPager) collection).getChildCount() <= position ? ((ViewPager) collection).getChildCount() : position);

    // The page goes in at index position, or at the end when the pager has fewer children. For
    // example, position 2 with one child is added at index 1.
    return view;
  }

  /**
   * Slots from startIndex up to endIndex get real thumbnails, and the rest of the page becomes
   * placeholders. For example, with 8 thumbnails on page 1, start is 6 and end is clipped from 12
   * to 8, so slots 6 and 7 show images and slots 8 to 11 show no_picture.
   */
  public void setViewImage(int viewPosition)
  {
    int startIndex = viewPosition * THUMB_VIEW_INIT_MINIMUM_NUM;
    int endIndex = startIndex + THUMB_VIEW_INIT_MINIMUM_NUM;

    if( endIndex > mNumThumbCount )
    {
      endIndex = mNumThumbCount;
    }

    // Views bound to a record by an earlier page instantiation are hidden with GONE before the
    // record is rebound to this page's views.
    for (int i = startIndex; i < endIndex; i++)
    {
      if( mImageData[i].imageView != null )
      {
        mImageData[i].imageView.setVisibility(View.GONE);
      }

      if( mImageData[i].frameView != null )
      {
        mImageData[i].frameView.setVisibility(View.GONE);
      }

      if( mImageData[i].textView != null )
      {
        mImageData[i].textView.setVisibility(View.GONE);
      }

      if( mImageData[i].backView != null )
      {
        mImageData[i].backView.setVisibility(View.GONE);
      }

      if( mImageData[i].frameLayoutView != null )
      {
        mImageData[i].frameLayoutView.setVisibility(View.GONE);
      }

      ImageView imageView = (ImageView) mCurrentLinearLayout.findViewById(mImageViewRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      ImageView frameView = (ImageView) mCurrentLinearLayout.findViewById(mFrameViewRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      TextView textView   = (TextView)  mCurrentLinearLayout.findViewById(mLauncherText[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      ImageView background   = (ImageView)  mCurrentLinearLayout.findViewById(mImagebackgroundRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      FrameLayout fl = (FrameLayout) mCurrentLinearLayout.findViewById(mThumbnailFrameLayout[i%THUMB_VIEW_INIT_MINIMUM_NUM]);

      if( background != null )
      {
        background.setVisibility(View.VISIBLE);
      }

      background.setEnabled(true);

      imageView.setEnabled(true);

      mImageData[i].imageView = imageView;
      mImageData[i].frameView = frameView;
      mImageData[i].textView = textView;
      mImageData[i].backView = background;
      mImageData[i].frameLayoutView = fl;

      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

      // When the activity has no bitmap yet, isFlagData stays false and the image view stays empty
      // until setThumbnailBitmap supplies one.
      Bitmap bitmap = mLauncherActivity.getThumbnailBitmap(i);

      // onClick finds the slot by matching the tapped view against backView, so the listener goes
      // on the background, not on the image.
      background.setOnClickListener(this);
      fl.setOnFocusChangeListener(this.FCL);

      if( bitmap != null )
      {
        imageView.setImageBitmap(bitmap);
        mImageData[i].isFlagData = true;
      }

      Uri uri = mLauncherActivity.getThumbnailUri(i);

      // The URI is only overwritten when non-null, so a value set earlier through setImageUri is
      // kept.
      if( uri != null )
      {
        mImageData[i].uri = uri;
      }
    }

    // Placeholder slots store four views but leave backView as it was, and their background gets
    // no click listener.
    for (int i = endIndex; i < startIndex + THUMB_VIEW_INIT_MINIMUM_NUM; i++)
    {
      ImageView imageView = (ImageView) mCurrentLinearLayout.findViewById(mImageViewRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      ImageView frameView = (ImageView) mCurrentLinearLayout.findViewById(mFrameViewRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      TextView textView   = (TextView)  mCurrentLinearLayout.findViewById(mLauncherText[i % THUMB_VIEW_INIT_MINIMUM_NUM]);
      FrameLayout fl      = (FrameLayout) mCurrentLinearLayout.findViewById(mThumbnailFrameLayout[i%THUMB_VIEW_INIT_MINIMUM_NUM]);

      mImageData[i].imageView = imageView;
      mImageData[i].frameView = frameView;
      mImageData[i].textView = textView;
      mImageData[i].frameLayoutView = fl;

      mImageData[i].imageView.setVisibility(View.INVISIBLE);
      mImageData[i].frameView.setVisibility(View.INVISIBLE);
      mImageData[i].textView.setVisibility(View.INVISIBLE);
      mImageData[i].frameLayoutView.setVisibility(View.INVISIBLE);

      fl.setOnFocusChangeListener(this.FCL);

      ImageView background   = (ImageView)  mCurrentLinearLayout.findViewById(mImagebackgroundRes[i % THUMB_VIEW_INIT_MINIMUM_NUM]);

      if( background != null )
      {
        background.setVisibility(View.INVISIBLE);
      }
      // The focus listener compares this text with no_picture to decide mNoImageState.
      frameView.setImageResource(R.drawable.editor_no_image);
      textView.setText(R.string.no_picture);
    }
  }

  @Override
  public void onClick(View v)
  {
    Uri uri = null;

    // A second tap before this one has finished is ignored.
    if(mThumbViewClickFlag)
    {
      mThumbViewClickFlag = false;
    }
    else
    {
      return;
    }

    // If no slot's backView is v, uri stays null and the failure path below restores the flag and
    // shows the toast.
    for(int i = 0; i < THUMB_VIEW_TOTAL_NUM; i++)
    {
      if( mImageData[i].backView != null && v == mImageData[i].backView )
      {
        uri = mImageData[i].uri;
        break;
      }
    }

    // With no URI or path the flag is restored so another thumbnail can be tapped. After a launch
    // it stays cleared until a new adapter is built.
    String path = uri == null ? null : mLauncherActivity.getPath(uri);
    if( path != null )
    {
      mLauncherActivity.startMainActivity( path, false, null );
    }
    else
    {
      mThumbViewClickFlag = true;
      Toast.makeText( mLauncherActivity, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT ).show();
    }
  }

  /**
   * THUMB_VIEW_INIT_MINIMUM_NUM is the page size used in all index math, THUMB_VIEW_INIT_NUM is
   * only the size of the constructor's first request, and THUMB_VIEW_TOTAL_NUM sizes mImageData.
   */
  private static int THUMB_VIEW_INIT_NUM = 6;
  private static int THUMB_VIEW_INIT_MINIMUM_NUM = 6;
  private static int THUMB_VIEW_TOTAL_NUM = 30;
}
