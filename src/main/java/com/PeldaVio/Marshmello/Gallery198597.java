/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen, set
 * it as wallpaper, or share it from a context menu. onCreate sizes square cells from the display
 * and attaches PhotoAdapter, whose view holders report taps to onItemClick and build a context
 * menu whose item id carries the adapter position. onContextItemSelected sends wallpaper requests
 * through a storage permission check (request code 2) to setWallpaper. setWallpaper either streams
 * the asset straight into WallpaperManager, or copies it to external Pictures storage, gives it a
 * MediaStore URI and offers an ACTION_ATTACH_DATA chooser. The wallpaperPending flag is shared
 * with a receiver that lives from onCreate to onDestroy and shows a success toast when the system
 * announces a wallpaper change.
 */
package com.PeldaVio.Marshmello;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery198597 extends AndromoActivity implements ItemClickListener {

  /**
   * Array resource that drives the adapter's item count and thumbnails, while getPhotoPath indexes
   * Gallery198597_photo_files. Adapter positions are used as indexes into both arrays.
   */
  private static final int photo_array_id = R.array.Gallery198597_photo_index_files;
  private static final int context_menu_wallpaper = R.string
      .photo_context_menu_wallpaper;
  private static final int context_menu_share = R.string
      .photo_context_menu_share;
  /**
   * Menu group ids tell onContextItemSelected which action an item triggers, because the item id
   * itself is used for the adapter position.
   */
  private static final int menu_group_wallpaper = 1;
  private static final int menu_group_apply = 2;
  private static final int menu_group_share = 3;
  /**
   * Subfolder under the public Pictures directory where resolveWallpaperUri writes its copies.
   */
  private static final String localDirName = 
      "Marshmello Wallpapers";
  private static final int NO_LAYOUT = 0;
  private static final int GRID_LAYOUT = 1;
  /**
   * Because this is empty, isDetailActivity returns false.
   */
  private static final String detailClassName = "";
  private static boolean shareEnabled = true;
  /**
   * Evaluated once when the class loads, so it applies to every instance and also to the static
   * PhotoViewHolder when it decides whether to add menu entries.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
  /**
   * -1 means not resolved yet; onCreate fills it from WindowColorHelper only in that case.
   */
  int customWindowColor = -1;
  /**
   * Remembers the chosen photo across the asynchronous permission request, so
   * onRequestPermissionsResult can set the wallpaper for the same position.
   */
  private int selectedPosition;
  private int lastIndex = -1;
  /**
   * Set to true just before a direct WallpaperManager.setStream and back to false on IOException.
   * SetWallpaperReceiver clears it when it shows the success toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new SetWallpaperReceiver();
  /**
   * itemSize and spanCount are computed in onCreate from the display size and then passed to the
   * layout manager and the adapter.
   */
  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * GRID_LAYOUT selects a GridLayoutManager with spacing decoration; NO_LAYOUT or any other value
   * falls back to a vertical LinearLayoutManager.
   */
  private int layoutMode = GRID_LAYOUT;
  private Uri resolveWallpaperUri(int position, boolean wallpaper) {
      String urlPath = getPhotoPath(position);
      Uri uri = null;    File file = null;
      
      if (urlPath != "") {
        
        uri = Uri.parse(urlPath);
        if (uri != null) {
          // Example: an asset path ending in "sunset.png" has the last segment "sunset.png", so
          // extension becomes ".png" and in wallpaper mode the first candidate name is
          // "wallpaper.png".
          String pathAsString = uri.getLastPathSegment();
          
          // derive file name from the URI
          int pos = pathAsString.lastIndexOf(".");
          String extension = pathAsString.substring(pos);
          String fileName;
          if (wallpaper) {
            fileName = "wallpaper";
            if (pathAsString != null && ! "".equals(pathAsString)) {
              pos = pathAsString.lastIndexOf(".");
              extension = pathAsString.substring(pos);
            } else {
              extension = ".jpg";
            }
          } else {
            if (pathAsString != null && ! "".equals(pathAsString)) {
              fileName = pathAsString;
            } else {
              fileName = "image";
              extension = ".jpg";
            }
          }
          
          // Get directory reference
          File targetDirectory;
          // On FROYO and later the public Pictures directory API is used. Older versions build the
          // same path by hand from the external storage root.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            
            File picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            targetDirectory = new File(picturesPath, File.separator + localDirName);
          } else {
            
            targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + localDirName);
          }
          
          // Create directory if it doesn't exist
          if (! targetDirectory.exists()) {
            
            // Also creates any missing parent folders. If the folder still cannot be made,
            // FileOutputStream in copyAsset throws, which is caught below and turns the result
            // into null.
            targetDirectory.mkdirs();
          }
          
          // Building the URI String
          String directoryName = targetDirectory.getAbsolutePath();
          String filePath;
          if (directoryName != null) {
            
            filePath = uniqueFileName(directoryName, fileName, extension);
          } else {
            
            filePath = null;
          }
          
          // Parse the URI and grab the file path
          if (filePath != null) {
            
            uri = Uri.parse(filePath);
            if (uri != null) {
              
              file = new File(uri.getPath());
            }
          } else {
            
            uri = null;
          }
          
          // Copying the file and storing in new location
          if (file != null) {
            
            try {
              
              // openFd only succeeds for assets stored uncompressed in the package. On IOException
              // the copy fails and no URI is returned.
              copyAsset(getResources().getAssets().openFd(urlPath), file);
              
              // Announce the image to other apps
              Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
              // The scan broadcast is asynchronous. This is why setWallpaper still queries
              // MediaStore and inserts a row itself when the file is not indexed yet.
              sendBroadcast(intent);
            } catch (IOException e) {
              
              e.printStackTrace();
              // A null result makes setWallpaper show the failure toast and stop.
              uri = null;
            }
          }
        }
      }
      
       return uri;
    }private static String uniqueFileName(String directoryName, String fileName, String fileExtension) {
      
      String uniqueString = fileName + fileExtension;
      File testFile = new File(directoryName, uniqueString);
      int index = 0;
      while (testFile.exists()) {
        
        index++;
        uniqueString = fileName + String.valueOf(index) + fileExtension;
        testFile = new File(directoryName, uniqueString);
      }
      
      return "file://" + directoryName + File.separator + uniqueString;
    }private static void copyAsset(AssetFileDescriptor assetFile, File fileTarget) throws IOException {
      
      // Streams the asset into the target file in 8192-byte chunks, replacing any existing
      // content. Every IOException is logged and rethrown, so the caller decides how to handle a
      // failed copy.
      final int BUFF_SIZE = 8192;
      byte[] buff = new byte[BUFF_SIZE];
      BufferedInputStream inputStream = null;
      BufferedOutputStream outputStream = null;
      
      try {
        
        inputStream = new BufferedInputStream(assetFile.createInputStream());
        outputStream = new BufferedOutputStream(new FileOutputStream(fileTarget));
        
        int bytesRead = 0;
        // read returns -1 at end of stream. Each write copies only bytesRead bytes because the
        // last chunk is usually shorter than the buffer.
        while ((bytesRead = inputStream.read(buff)) != -1)
          outputStream.write(buff, 0, bytesRead);
      } catch (IOException e) {
        
        e.printStackTrace();
        throw e;
      }  finally {
        
        try {
          
          if (inputStream != null) inputStream.close();
          if (outputStream != null) outputStream.close();
        } catch (IOException e) {
          
          e.printStackTrace();
          throw e;
        }
      }
      
    }private String getPhotoPath(int position) {
      // Maps a position to an asset path by putting the gallery folder in front of the entry from
      // the photo_files array; an empty entry yields "". The position must be within the array
      // bounds, or the array access throws.
      String result = "";
    
      Resources resources = getResources();
      String[] photoFiles = resources.getStringArray(R.array.Gallery198597_photo_files);
      String photoFile = photoFiles[position];
      if (photoFile != "") {
        result = "Gallery198597/gallery_955753_754493_198597/" + photoFiles[position];
      }
      
      return result;
    }/** Set the wallpaper
     */
    private void setWallpaper(final int position) {
      
      // Below GINGERBREAD, unless WallpaperHelper forces the chooser, the asset stream goes
      // straight to WallpaperManager. Otherwise the asset is copied out, given a MediaStore
      // content URI and offered through an ACTION_ATTACH_DATA chooser. If no activity handles that
      // chooser, WallpaperHelper's fallback runs if it has one; otherwise the direct setStream
      // path is used.
      if (! wallpaperEnabled) return;
      
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperHelper.isChooserForced()) {
      
        final String urlPath = getPhotoPath(position);
        
        if (urlPath == "") return;
        
        InputStream bitmapStream = null;
        
        try
        {
          // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows finds the
          // flag set and shows the success toast.
          wallpaperPending = true;
          AssetManager assetManager = getResources().getAssets();
          bitmapStream = assetManager.open(urlPath);
          
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          wallpaperManager.setStream(bitmapStream);
          
          getActivityTitleForAnalytics();
        }
        catch (IOException e)
        {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
        finally
        {
          // Errors while closing are only logged; they do not change the wallpaper result or the
          // pending flag.
          try { if (bitmapStream != null) bitmapStream.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
      } else {
        
      if (! wallpaperEnabled) return;
      
      final String urlPath = getPhotoPath(position);
      
      if (urlPath == "") return;
      
      // Save the wallpaper to the external storage
      Uri imageUri = resolveWallpaperUri(position, wallpaperEnabled);
      if (imageUri == null) {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        return;
      }
      
      // Determining whether the file had been scanned by the MediaScanner
      // If not scanned, then it cannot be attached to the default wallpaper setter intent
      File imageFile = new File(imageUri.getPath());
      // The absolute path is the value MediaStore keeps in its DATA column, so it is the key for
      // the lookup below.
      String absolutePath = imageFile.getAbsolutePath();
    
      ContentResolver cr = getContentResolver();
      // Finds the indexed row whose DATA equals this path and rebuilds the URI from its _ID. For
      // example, id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
      Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                               new String[] { MediaStore.Images.ImageColumns._ID },
                               MediaStore.Images.ImageColumns.DATA + "=? ",
                               new String[] { absolutePath }, null);
      if (cursor != null && cursor.moveToFirst()) {
        
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if (imageFile.exists()) {
        
        // The image file exists, assume that it just isn't indexed by the scanner yet.
        // Index it now and create an image URI.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, absolutePath);
        // insert returns the new row's content URI. If it returns null, imageUri stays null and no
        // chooser is shown.
        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
      
        // set imageUri to null if all previous attempts to get the image path failed
        imageUri = null;
      }
      // The cursor is closed after every branch because only the id was needed from it.
      if (cursor != null) cursor.close();
      
      if (imageUri != null) {
      // Opening the MediaStore wallpaper setter intent
      Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);    	
      wallpaperIntent.setDataAndType(imageUri, "image/*");
      wallpaperIntent.putExtra("mimeType", "image/*");
      
      // Lets the app picked in the chooser read and write the content URI it receives.
      wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      Intent chooser = Intent.createChooser(wallpaperIntent,
                                            getString(R.string.set_as_chooser_title));
      
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      
      getActivityTitleForAnalytics();
      
      try
      {
        // wallpaperPending is not set on this path, so the receiver shows no success toast for a
        // wallpaper applied by the chosen app.
        startActivity(chooser);
        return;
      }
      catch (ActivityNotFoundException e)
      {
        // No activity handles the chooser; fall back to setting the wallpaper directly
      	if (WallpaperHelper.hasFallbackHandler()) {
                WallpaperHelper.handleFallback(this);
        } else {
          try
          {
            InputStream bitmapStream = null;
        
            if (urlPath == "") return;
        
            try
            {
                wallpaperPending = true;
                AssetManager assetManager = getResources().getAssets();
                bitmapStream = assetManager.open(urlPath);
          
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(bitmapStream);
          
                getActivityTitleForAnalytics();
            }
            catch (IOException e2)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            finally
            {
                try { if (bitmapStream != null) bitmapStream.close(); } catch (IOException e4) { e4.printStackTrace(); }
            }
          }
          catch (NullPointerException e3)
          {
            // ignored
          }
        }
      }
      
      }
      }  }
  
  @Override

  public void onBackPressed() {
    
    // Standard Android behaviour when the back button is hit
    super.onBackPressed();
  }

 @Override
  protected void setContentView() {
    super.setContentView(R.layout.photo_index_main);
  }
  
  @Override
  protected boolean isToolbarEnabled() {
    
    return true;
  }
  
  @Override
  protected boolean isDetailActivity() {
    
    // Returns true only when detailClassName is non-empty.
    return !"".equals(detailClassName);
  }
  
  int permissionRequestCode;
  
  @Override
  protected String getActivityTitleForAnalytics() {
    
    return getString(R.string.Gallery198597_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics() {
    
    return "Photo Index";
  }
  
  @Override
  public String[] getParentClassNamesArray() {
    
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected boolean isParentReachable() {
    
    return parentChecker.isReachable(this, "material");
  }

  /** Called when the activity is first created.
   * @param savedInstanceState If the activity is being re-initialized after 
   * previously being shut down then this Bundle contains the data it most 
   * recently supplied in onSaveInstanceState(Bundle).  Note: Otherwise it is null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
        
    super.onCreate(savedInstanceState);
    
    // registering wallpaperReceiver
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so it is active whenever setWallpaper can run
    // and can see the change broadcast after a direct set.
    this.registerReceiver(wallpaperReceiver, filter);
    
    if (customWindowColor == -1) {
      
      customWindowColor = WindowColorHelper.getWindowColor(this);
    }
    
    // Find View
    setToolbarTitle(R.string.Gallery198597_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      
        // The size of the grid
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Cells start at a third of the shorter screen side. Example: 1080x1920 gives min(360,
        // 640) = 360, then 1080 / 360 = 3 columns with no remainder, so itemSize stays 360.
        itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

        spanCount = display.getWidth() / itemSize;
        // Rounds the column count up when the width is not a multiple, so cells shrink to fill the
        // width. Example: 1920x1080 gives itemSize 360, 1920 / 360 = 5.33, so 6 columns and
        // itemSize becomes 1920 / 6 = 320.
        if (spanCount < ((double) display.getWidth() / itemSize)) {
          ++spanCount;
        }
        
        // Refine the item size to fit the screen
        itemSize = display.getWidth() / spanCount;

      // use this setting to improve performance if you know that changes
      // in content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);
      
      switch (layoutMode) {
        case GRID_LAYOUT:
          
          layoutManager = new GridLayoutManager(this, spanCount);
        break;
        case NO_LAYOUT:
        default:

          layoutManager = new LinearLayoutManager(this);
        break;
      }
      recyclerView.setLayoutManager(layoutManager);
      // specify an adapter
      adapter = new PhotoAdapter(this, itemSize, this);
      if (layoutMode == GRID_LAYOUT) {
        // Spacing decoration is only added in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
      }
    
    // content ad
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    // The content ad is loaded here once, and again whenever onDelayedAdLoad is called.
    AdLoader.loadContentAd(this, adLayout);
  } PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  
  protected void onResume() {
    
    super.onResume();
  }
  
  protected void onStart() {
    super.onStart();
    
  }
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // content ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    protected void onStop() {
    super.onStop();
  }
  
  protected void onPause() {
    super.onPause();
  }

  @Override
  public final void onItemClick(int position) {
  	try {
    // The detail activity is looked up by name at run time; if the class is missing, the exception
    // is swallowed and the tap does nothing. CLEAR_TOP reuses an existing instance of that
    // activity in the back stack. The position, which can be RecyclerView.NO_POSITION, goes into
    // the "index_position" extra.
    Class target = Class.forName("com.PeldaVio.Marshmello.Gallery198597_Content");
    final Intent detail = new Intent(this,  target);
    detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    detail.putExtra("index_position", position);
    ActivityNavigator.start(this, detail);
    } catch (ClassNotFoundException e)  { }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);  
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }
  protected boolean getHandleCustomWindowColor() {
    
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Case 2 matches the code used in onContextItemSelected. A grant resumes with
    // selectedPosition, which was stored before the request; a denial or empty result does
    // nothing.
    switch(requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          
          setWallpaper(selectedPosition);
        }
      }
        
        return;

      default: {
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Group id selects the action. Item id is the adapter position that onCreateContextMenu put in
    // each entry.
    int groupId = item.getGroupId();
    int position = item.getItemId();
    
    // The item id holds the adapter position set in onCreateContextMenu. It is NO_POSITION when
    // the holder had no adapter position, so no photo can be chosen.
    if (position == RecyclerView.NO_POSITION) {
      
      return super.onContextItemSelected(item);
    }
    
    switch (groupId) {
      
      case menu_group_wallpaper:
        
        if (wallpaperEnabled) {
          
          // Stored so the rationale dialog's listener, which runs later, requests with the same
          // code 2 that onRequestPermissionsResult handles.
          permissionRequestCode = 2;
          selectedPosition = position;
          
          if (ContextCompat.checkSelfPermission(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  != PackageManager.PERMISSION_GRANTED) {
  
            // When the system asks for a rationale, a dialog explains it first. Only the positive
            // button goes on to request the permission; cancel leaves it unrequested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
  
		    String titleText = getResources().getString(R.string.file_save_permission_request);
		    DialogInterface.OnClickListener clicker = new DialogInterface.OnClickListener()
		    {
            public void onClick(DialogInterface dialog, int button)
            {
                switch (button)
                {
                case DialogInterface.BUTTON_POSITIVE:
                    
	                ActivityCompat.requestPermissions(Gallery198597.this,
	                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                permissionRequestCode);
		    
                    break;
                default:
                    break;
                }
            }
		    };
		    
		    AlertDialog.Builder titleDialogBuilder = (new AlertDialog.Builder(this))
		            .setTitle(titleText)
		            .setPositiveButton(android.R.string.ok, clicker)
		            .setNegativeButton(android.R.string.cancel, clicker);
		    titleDialogBuilder.create().show();
	            return true;
	          } else {
	            // No rationale is needed, so the system permission prompt is shown directly; the
	            // result arrives in onRequestPermissionsResult.
	            ActivityCompat.requestPermissions(this,
	                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                    2);
	            return true;
	          }
	        } else {
                
              // The permission is already held, so the wallpaper is set at once for the stored
              // position.
              setWallpaper(selectedPosition);
          }
        }
        
        return true;
        
      case menu_group_apply:
        
        break;
        
      case menu_group_share:
        
        if (shareEnabled) {
          
          Intent shareIntent = null;
          if (shareEnabled) {
            
            // Building the share intent
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed to image/jpeg whatever the asset's extension.
            shareIntent.setType("image/jpeg");
            
            String urlPath = getPhotoPath(position);
            if (urlPath != "") {
              
              String fileProviderAuthority = "com.PeldaVio.Marshmello.provider.FileAssetProvider";
              // The asset path becomes the path of a content URI under the FileAssetProvider
              // authority. Unlike the wallpaper path, nothing is copied to storage here.
              String fileUrl = "content://" + fileProviderAuthority + "/" + urlPath;
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUrl));
              shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
              
              shareIntent = null;
            }
          }
          
          if (shareIntent != null) {
            
            startActivity(shareIntent);
        
            return true;
          }
        }
        
        // Reached when sharing is off or the path is empty. The item is still reported as handled
        // through the final return true.
        break;
        
      default:
        
        return super.onContextItemSelected(item);
    }
    
    return true;
  }
  
  private final class SetWallpaperReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Fires on every wallpaper change broadcast, including changes made by other apps. The flag
      // limits the toast to changes that follow this activity's own direct set.
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the receiver must not be left registered after the
    // activity is gone.
    this.unregisterReceiver(wallpaperReceiver);
  }
  /**
   * Binds one cell per entry of the photo index array. Each cell gets its thumbnail from
   * ImageCache, which is also given an ImageLoadTask for that view and URL.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

      private final LayoutInflater inflater;
      private ImageCache imageCache = null;
      private ItemClickListener clickListener;
      /**
       * Points at photo_array_id, so both the item count and the thumbnail paths come from
       * Gallery198597_photo_index_files.
       */
      int photoArrayId = photo_array_id;
      String[] photoFiles;
      Resources resources;
      private int thumbnailSize;
      
      public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
          ImageView thumbnail = null;
      	  private ItemClickListener listener;
          
          public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
            super(itemView);
            
            listener = clickListener;
            itemView.setOnClickListener(this);
            
            // The context menu listener is attached only when at least one of the two actions is
            // enabled.
            if (wallpaperEnabled || shareEnabled) {
              
              itemView.setOnCreateContextMenuListener(this);
            }
            
            thumbnail = itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
              // Forces the thumbnail into a square of thumbSize pixels, the itemSize computed in
              // onCreate.
              thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                  thumbSize,
                  thumbSize)); } }

          @Override
          public void onClick(View view) {
            
              if (listener != null) {
                
                  int position = getAdapterPosition();
                  listener.onItemClick(position);
              }
          }
          
          public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // The position becomes the item id of every entry, so onContextItemSelected knows
            // which photo was chosen. NO_POSITION is filtered out there.
            int position = getAdapterPosition();
            
            // Context menu title
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            
            // Wallpaper
            if (wallpaperEnabled) {
              
              menu.add(menu_group_wallpaper, position, 0, context_menu_wallpaper);
            }
            
            // Share
            if (shareEnabled) {
              
              menu.add(menu_group_share, position, 0, context_menu_share);
            }
          }
      }
      
      @Override
      public int getItemCount() {
          
          return photoFiles.length;
      }
      
      /** PhotoAdapter constructor
        * @param thumbSize Width and height of each thumbnail.
        */
      public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
          
          inflater = LayoutInflater.from(context);
          imageCache = ImageCache.getInstance(context);
          resources = context.getResources();
          photoFiles = resources.getStringArray(photoArrayId);
          thumbnailSize = thumbSize;
          this.clickListener = clickListener;
      }
      
      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
          ImageLoadTask task = null;
          BitmapDrawable drawable = null;
          if (viewHolder != null) {
              if (viewHolder.thumbnail != null) {
                  // Uses the same folder prefix as getPhotoPath, but indexes the index-files array
                  // held by this adapter.
                  String photoUrl = "Gallery198597/gallery_955753_754493_198597/" + photoFiles[position];
                      
                      // Background task to load the image from storage
                      task = new ImageLoadTask(viewHolder.thumbnail, photoUrl);
                      // The tag marks the view as waiting for this URL. It is reset to null when
                      // the cache returns a drawable at once.
                      viewHolder.thumbnail.setTag(photoUrl);
                      // A non-null result is a cache hit and is shown immediately. Otherwise the
                      // drawable is left to the task passed in here.
                      drawable = imageCache.getDrawable(photoUrl, task);
                      
                      // Set the image in the ImageView or set it to 'null' if the background
                      // task is to be used,
                      if (drawable != null) {
                          viewHolder.thumbnail.setImageDrawable(drawable);
                          // nothing else required if the image got loaded from the cache
                          viewHolder.thumbnail.setTag(null);
                      } 
                            }
          }
      }
      
      /** Called by the Layout Manager to create the cells as required */
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Inflates without attaching, as RecyclerView requires. Every holder gets the same
    	// thumbnail size and the activity as click listener.
    	View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
        return new PhotoViewHolder(view, thumbnailSize, clickListener);
      }
    }

}
