/*
 * Runs a single-screen hairstyle try-on flow in four modes: picking a photo, adjusting the face,
 * choosing a hair style over it, and saving or sharing the result. setMode is the hub that the
 * mode buttons, the OK buttons, photo results, back presses and restores all go through. It shows
 * the one palette whose index equals the mode, hides every tool, then uses mModeBefore to pick the
 * sound and animation for the transition. A photo arrives from the camera or gallery result, is
 * loaded into the face view with an orientation, and is kept in mImageUri across recreation. The
 * save actions capture the screen on the main thread, write it as a JPEG in an AsyncTask, and then
 * mail it, hand it to the reservation screen, or show a toast.
 */
package jp.nordenex.kamikami_celeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import bgl.zkt.viu.I;

import com.xtinc.android.util.CameraIntentHelper;
import com.xtinc.android.util.CameraIntentHelper.ICameraIntentHelper;
import com.xtinc.android.util.FSLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;

import jp.nordenex.kamikami_celeb.HairStyleAdapter.HairStyle;

public class MainActivity extends Activity {
	
	/**
	 * Joined straight after the external storage path and before the file name, so both slashes
	 * are needed; a root of /sdcard gives /sdcard/kamikami/IMG_<time>.jpg.
	 */
	private static final String IMAGE_FOLDER = "/kamikami/"; // 保存先

	private static final String SUBTAG = "MainActivity";

	// モード
	private static final int MODE_PICTURE = 0;
	/**
	 * The mode values double as indexes into the palette array in setMode, where index 0 holds no
	 * palette; setMode treats any value other than 0, 1 or 2 as the save mode.
	 */
	private static final int MODE_FACE = 1;
	private static final int MODE_HAIR = 2;
	private static final int MODE_SAVE = 3;
	// 効果音
	private static final int SE_charin = 0;
	/**
	 * These values index the four slots of mSoundE; setMode uses -1 locally to mean no sound and
	 * checks it before calling playSE.
	 */
	private static final int SE_dhuttu = 1;
	private static final int SE_kirahn = 2;
	private static final int SE_camera = 3;
	// Activity result code
	private static final int REQUEST_GALLERY = 1;
	/**
	 * Lets onActivityResult tell which of the two launched apps has returned.
	 */
	private static final int REQUEST_CAMERA = 2;
	// 設定保存用キー
	private static final String PREF_KEY_ORIENTATION = "pref_key_orientation";

	// Views
	private ViewGroup mPicturePicker;
	private ViewGroup mModeSelector;
	private ViewGroup mPalleteFace;
	private ViewGroup mPalleteHair;
	private ViewGroup mPalleteSave;
	private FaceView mImageFace;
	private HairStyleView mImageHair;
	private ImageView mMannequinView;
	private ImageView mImageFaceOverlay;
	private ProgressBar mProgress;
	private ImageView mSaveKamiKami;

	// モードステート
	private int mMode = MODE_PICTURE;
	/**
	 * Starts equal to mMode, so the first setMode from onCreate counts as staying in the same mode
	 * and plays no sound or slide; every setMode branch updates it after choosing its transition
	 * effect.
	 */
	private int mModeBefore = mMode;

	// Tools
	private ToolCropImpl mToolCrop;
	private ToolSelectorImpl mToolSelector;
	private ToolColorPickerImpl mToolColorPicker;
	/**
	 * Set just before the camera starts, replaced by the camera or gallery result, and carried
	 * through onSaveInstanceState so a recreated activity reloads the same photo.
	 */
	private Uri mImageUri;

	// Adapters
	private HairStyleAdapter mHairStyleAdapter;
	private HairCategoryAdapter mHairCategoryAdapter;

	// 効果音
	private SoundPool mSoundPool;
	/**
	 * Sample IDs returned by SoundPool.load; they belong to the current pool only and are reloaded
	 * on every onResume.
	 */
	private int[] mSoundE = new int[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	FSLog.d(SUBTAG,"onCreate");
        super.onCreate(savedInstanceState);
        
        I.al(this);
        
        //タイトル部の削除
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //レイアウトxmlの読み込み
        setContentView(R.layout.main);		

        //表示ボタン類
        mPicturePicker = (ViewGroup) findViewById(R.id.picture_picker);
        mMannequinView = (ImageView) findViewById(R.id.image_mannequin);
        mImageFace = (FaceView) findViewById(R.id.image_face);
        mImageFaceOverlay = (ImageView) findViewById(R.id.Image_face_overlay);
        mImageHair = (HairStyleView) findViewById(R.id.image_hair);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mImageFace.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageHair.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mProgress.setVisibility(View.GONE);

        mModeSelector = (ViewGroup) findViewById(R.id.mode_selector);
        mPalleteFace = (ViewGroup) findViewById(R.id.pallte_face);
        mPalleteHair = (ViewGroup) findViewById(R.id.pallte_hair);
        mPalleteSave = (ViewGroup) findViewById(R.id.pallte_save);

        //フレーム移動用ボタン
        mToolCrop = new ToolCropImpl(findViewById(R.id.tool_crop));
        mToolSelector = new ToolSelectorImpl(findViewById(R.id.tool_selector));
        mToolColorPicker = new ToolColorPickerImpl(findViewById(R.id.tool_color_picker));
        mSaveKamiKami = (ImageView) findViewById(R.id.KamiKami);

        //ツール系を隠しておく
        mToolCrop.hide();
        mToolSelector.hide();
        mToolColorPicker.hide();

        mHairStyleAdapter = new HairStyleAdapter(this);
        mHairCategoryAdapter = new HairCategoryAdapter(this);

        mImageHair.setAdapter(mHairStyleAdapter);
        // The selector and color picker always act on the hair view; only the crop tool is
        // retargeted, by setMode and the crop buttons, between the face and hair views.
        mToolSelector.setTargetView(mImageHair);
        mToolColorPicker.setTargetView(mImageHair);

        // mMode is still MODE_PICTURE and equals mModeBefore here, so this shows the photo picker
        // and hides every palette with no sound or animation.
        setMode(mMode);
    }

    @Override
    protected void onResume() {
    	super.onResume();

        //処理中であることを表す「ぐるぐる」を消す
        mProgress.setVisibility(View.GONE);

        // The pool is created here and released in onPause, so it and its sample IDs exist only
        // while the activity is resumed. It allows up to 4 simultaneous streams. Each sample is
        // kept in the slot of its SE_ constant.
        mSoundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
        mSoundE[SE_charin] = mSoundPool.load(this, R.raw.charin, 1);
        mSoundE[SE_dhuttu] = mSoundPool.load(this, R.raw.dhuttu, 1);
        mSoundE[SE_kirahn] = mSoundPool.load(this, R.raw.kirahn, 1);
        mSoundE[SE_camera] = mSoundPool.load(this, R.raw.camera, 1);
    }

    @Override
    protected void onPause() {
    	super.onPause();
        // Nulling the pool after release is what makes playSE drop effects requested while the
        // activity is paused.
        mSoundPool.release();
        mSoundPool = null;
    }

    
    /**
     * 画面ステート切替時に音楽を鳴らす
     * @param se
     */
    public void playSE(int se) {
        // There is a pool only from onResume to onPause: a restored mode or a photo result comes
        // silently.
        if (mSoundPool == null) return;
        AudioManager audioManager = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume     = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The effect follows the music stream's volume as a fraction: a level of 6 out of 15 gives
        // 0.4 for both channels. The float cast keeps the division from truncating to 0.
        float volumeRate = (float) currentVolume / maxVolume;
        // se must be one of the four SE_ values to index mSoundE; the remaining arguments are
        // priority 0, no looping and normal playback rate.
        mSoundPool.play(mSoundE[se], volumeRate, volumeRate, 0, 0, 1f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FSLog.d(SUBTAG, "onSaveInstanceState " + mMode + ", " + mImageUri);
        super.onSaveInstanceState(outState);
        // The keys match the ones onRestoreInstanceState reads back; the URI is written only once
        // a photo has been chosen.
        outState.putInt("MODE", mMode);
        if (mImageUri != null) {
            outState.putString("URI", mImageUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to picture mode when no mode was stored.
        mMode = savedInstanceState.getInt("MODE", MODE_PICTURE);
        String uri = savedInstanceState.getString("URI");
        if (uri != null) {
            mImageUri = Uri.parse(uri);
            mImageFace.setImageURI(mImageUri);
            // A restored photo takes its orientation from the media store, not from the preference
            // that camera photos use.
            int orientation = getImageOrientation(mImageUri);
            mImageFace.setImageOrientation(orientation);
        }
        // onCreate already left mModeBefore at MODE_PICTURE, so restoring into another mode runs
        // that mode's entry transition.
        setMode(mMode);
        FSLog.d(SUBTAG, "onRestoreInstanceState " + mMode + ", " + mImageUri);
    }

    @Override
    public void onBackPressed() {
        // Back steps out of any other mode straight to picture mode, and only closes the activity
        // from picture mode.
        if (mMode == MODE_PICTURE) {
            finish();
        } else {
            setMode(MODE_PICTURE);
        }
    }

    /***************************************************************
     * ボタンのイベント処理（Activity）
     ***************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //ギャラリーアプリケーションから呼び出された場合
        if (requestCode == REQUEST_GALLERY) {
            // The two checks are independent; a result with any other request code reaches only
            // the superclass.
            onGalleryFinished(resultCode, data);
        }
        //カメラアプリケーションから呼び出された場合
        if (requestCode == REQUEST_CAMERA) {
            onCameraFinished(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onModeChanged(View view) {
        FSLog.d(SUBTAG, "onModeChanged");
        // Only the four mode button IDs are handled; a click from any other view changes nothing.
        switch(view.getId()) {
            case R.id.mode_picture:
                setMode(MODE_PICTURE);
                break;
            case R.id.mode_face:
                setMode(MODE_FACE);
                break;
            case R.id.mode_hair:
                setMode(MODE_HAIR);
                break;
            case R.id.mode_save:
                setMode(MODE_SAVE);
                break;
        }
    }
    
    /**
     * 作者リンク用
     * @param view
     */
    public void onLinkidiClicked(View view){
    	FSLog.d(SUBTAG,"onLinkidiClicked");
    	String linkUrl = "http://studio-one.example/?opt=app_a";
    	Uri uri = Uri.parse(linkUrl);
    	Intent it = new Intent();
    	it.setAction(Intent.ACTION_VIEW);
    	it.setData(uri);
    	// Hands the URI to whatever app handles ACTION_VIEW for it.
    	startActivity(it);
    }
    
    /**
     * 作者リンク用
     * @param view
     */
	public void onLinkkamix2Clicked(View view){
    	FSLog.d(SUBTAG,"onLinkkamix2Clicked");
    	String linkUrl = "http://studio-two.example/?opt=app_a";
    	Uri uri = Uri.parse(linkUrl);
    	Intent it = new Intent();
    	it.setAction(Intent.ACTION_VIEW);
    	it.setData(uri);
    	startActivity(it);
	}

    /**
     * 作者リンク用
     * @param view
     */
    public void onLinktakienClicked(View view){
        FSLog.d(SUBTAG,"onLinktakienClicked");
        // no operate
    }

    /**
     * 「カメラ」ボタン押下
     * @param view
     */
	public void onPalletePictureCameraClicked(View view) {
        FSLog.d(SUBTAG,"onPalletePictureCameraClicked");
        //画像撮影機能へ接続
        ICameraIntentHelper cameraIntentHelper = CameraIntentHelper.getInstance();
        Intent cameraIntent = cameraIntentHelper.prepareCameraIntent(this);
        // The URI is stored before the camera starts, so onSaveInstanceState can keep it if the
        // activity is destroyed while the camera runs; onCameraFinished then replaces it with the
        // URI the helper reads from the result.
        mImageUri = cameraIntentHelper.getImageUri();
        //判別のためフラグ付き起動を行う
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }
	
	/*
	 * カメラアプリ起動後の処理
	 */
    private void onCameraFinished(int resultCode, Intent data) {
    	FSLog.d(SUBTAG,"onCameraFinished");
        //画像を取得できたかどうか
    	if (resultCode == RESULT_OK) {
            ICameraIntentHelper cameraIntentHelper = CameraIntentHelper.getInstance();
            mImageUri = cameraIntentHelper.receveImageUri(data);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // -999 means saveOrientation has never run. Otherwise the orientation last left in
            // face mode wins over the media store, so a stored 90 is applied even when the store
            // reports 0.
            int orientation = pref.getInt(PREF_KEY_ORIENTATION, -999);
            if (orientation == -999) {
                orientation = getImageOrientation(mImageUri);
            }
    		mImageFace.setImageURI(mImageUri);
            mImageFace.setImageOrientation(orientation);
              
            //カメラで撮った写真のViewを表示
            mPicturePicker.setVisibility(View.GONE);
            mImageFace.setVisibility(View.VISIBLE);
            mMannequinView.setVisibility(View.GONE);
            setMode(MODE_FACE);
    	}
    }
    
    /**
     * 「ギャラリー」ボタン押下
     * @param view
     */
    public void onPalletePictureGalleryClicked(View view){
    	FSLog.d(SUBTAG,"onPalletePictureGalleryClicked");
    	
    	//ギャラリーアプリへ遷移(選択した画像の情報を受け取る)
    	final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted; the picked item's URI comes back in the result data.
        intent.setType("image/*");
    	//判別のためフラグ付き起動を行う
        startActivityForResult(intent, REQUEST_GALLERY);
    }
    
    /**
     * 「KamiKami図鑑」ボタン押下
     * @param view
     */
    public void onPalletePictureCatalogClicked(View view){
    	FSLog.d(SUBTAG,"onPalletePictureCatalogClicked");
    	
    	// KamiKami図鑑へジャンプ
    	String linkUrl = "market://details?id=com.example.catalog_app";
    	Uri uri = Uri.parse(linkUrl);
    	Intent it = new Intent();
    	it.setAction(Intent.ACTION_VIEW);
    	it.setData(uri);
    	// Opens the catalog's store listing through ACTION_VIEW.
    	startActivity(it);
    }
    
    /*
     * ギャラリー選択後の処理
     */
    private void onGalleryFinished(int resultCode, Intent data) {
    	FSLog.d(SUBTAG,"onGalleryFinished");
        //画像を取得できたかどうか
    	// ギャラリーアプリで画像が選択された時だけ処理する
    	// 選択された画像のURIを取得する
    	if (resultCode == RESULT_OK) {
    		// The orientation here comes only from the media store and never from the saved
    		// preference.
    		mImageUri = data.getData();
            int orientation = getImageOrientation(mImageUri);
    		mImageFace.setImageURI(mImageUri);
            mImageFace.setImageOrientation(orientation);
              
            //ギャラリーで選択した写真のViewを表示
            mMannequinView.setVisibility(View.GONE);
            setMode(MODE_FACE);
    	}
    }

    /**
     * 「鑑定」ボタン押下
     * @param view
     */
    public void onPalleteFaceCropClicked(View view) {
    	FSLog.d(SUBTAG,"onPalleteFaceCropClicked");
    	
    	// 顔フレームの隠しと再表示の実際
    	mToolCrop.setTargetView(mImageFace);
    	mToolCrop.enableOrientation();
        mToolCrop.toggleVisibility();
    }
    
    /**
     * 「準備完了」ボタン押下
     * @param view
     */
    public void onPalleteFaceOkClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteFaceOkClicked");
        // Leaving face mode through setMode also stores the current face orientation.
        setMode(MODE_HAIR);
    }

    /**
     * 「カミカミを探す」ボタン押下
     * @param view
     */
    public void onPalleteHairFilterClicked(View view) {
    	FSLog.d(SUBTAG,"onPalleteHairFilterClicked");

        new AlertDialog.Builder(this)
            .setTitle(R.string.filter_title)
            .setAdapter(mHairCategoryAdapter, null)
            .setPositiveButton(R.string.filter_aply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHairStyleAdapter.setFilter(mHairCategoryAdapter.getValues());
                    mToolSelector.setSelected(0);
                }
            })
            .create()
            .show();
    }
    
    /**
     * 「画像をもっとみる」ボタン押下
     * @param view
     */
    public void onPalleteHairListClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteHairListClicked");

        GridView gridView = (GridView) getLayoutInflater().inflate(R.layout.hair_grid, null);
        // Declared final so the item click listener can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();
        // The grid shares the hair view's adapter, so a clicked grid position is the same index
        // the selector receives.
        gridView.setAdapter(mHairStyleAdapter);
        gridView.setSelected(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FSLog.d(SUBTAG, "onItemClick " + position);
                mToolSelector.setSelected(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 「フレーム変更」ボタン押下
     * @param view
     */
    public void onPalleteHairCropClicked(View view) {
    	FSLog.d(SUBTAG,"onPalleteHairCropClicked");
    	
    	// 別の枠の設定の隠しと再表示
    	mToolCrop.setTargetView(mImageHair);
    	mToolCrop.disableOrientation();
        mToolCrop.toggleVisibility();
        mToolColorPicker.hide();

        // 選択ボタン(selector)の隠すor表示
        if (mToolCrop.isHidden()) {
            mToolSelector.show();
        } else {
            mToolSelector.hide();
        }
    }

    /**
     * 「カラー変更」ボタン押下
     * @param view
     */
    public void onPalleteHairColorClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteHairColorClicked");
        // Mirrors the crop button: toggling the color picker closes the crop tool, and the
        // selector shows only while the color picker is hidden.
        mToolColorPicker.toggleVisibility();
        mToolCrop.hide();
        // 選択ボタン(selector)の隠すor表示
        if (mToolColorPicker.isHidden()) {
            mToolSelector.show();
        } else {
            mToolSelector.hide();
        }
    }

    /**
     * 「準備完了」ボタン押下
     * @param view
     */
    public void onPalleteHairOkClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteHairOkClicked");
        setMode(MODE_SAVE);
    }
    
    /**
     * 「メール送信」ボタン押下
     * @param view
     */
    public void onPalleteSaveMailClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteSaveMailClicked");
        
        // The spinner stays up after the chooser opens; onResume hides it when the user comes
        // back.
        mProgress.setVisibility(View.VISIBLE);
        // 顔写真を含めた画像を作成する
        new Handler().post(new Runnable() {
            @Override
			public void run() {
				final Bitmap bitmap = createBitmap(true);
				// Bitmapを保存する
				new AsyncTask<Bitmap, Void, String>() {
					@Override
					protected String doInBackground(Bitmap... params) {
						return fileUri(saveBitmapToSDCard(params[0]));
					}
					@Override
					protected void onPostExecute(final String imageFile) {
						FSLog.d(SUBTAG, imageFile + " saved for mail");
						
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_SUBJECT, "");
						HairStyle selected = mImageHair.getSelectedItem();
						// When no style is selected, the link inside the formatted text is an
						// empty string.
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_extra_text, (selected != null) ? selected.webLink : ""));
						intent.setType("image/jpeg");
						// If nothing was written, the chooser still opens, just without an
						// attachment.
						if (imageFile != null) intent.putExtra(Intent.EXTRA_STREAM,Uri.parse(imageFile));
						startActivity(Intent.createChooser(intent , getString(R.string.mail_inten_title)));				
					}
				}.execute(bitmap);
			}
        });
    }

    /**
     * 「予約画面へ」ボタン押下
     * @param view
     */
    public void onPalleteSaveReservationClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteSaveReservationClicked");
        mProgress.setVisibility(View.VISIBLE);
        // 顔写真の代わりにマネキンを表示した画像の保存を行う
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            	// false swaps the mannequin in for the face photo in the capture.
            	final Bitmap bitmap = createBitmap(false);
            	new AsyncTask<Bitmap, Void, String>() {
            		@Override
            		protected String doInBackground(Bitmap... params) {
            			return fileUri(saveBitmapToSDCard(params[0]));
            		}
            		@Override
            		protected void onPostExecute(String imageFile) {
            			FSLog.d(SUBTAG, imageFile + " saved for reservation");
            			HairStyle selected = mImageHair.getSelectedItem();
            			String contact = selected.contact;
    					final Intent intent = new Intent(MainActivity.this, ReservationDialogActivity.class);
    					intent.putExtra("kamikami.contact", contact);
    					// imageFile is null when the write failed and is passed on as null.
    					intent.putExtra("kamikami.imageurl", imageFile);
    					startActivity(intent);
                    }
                }.execute(bitmap);
            }
        });
    }

    /**
     * 「端末に保存」ボタン押下
     * @param view
     */
    public void onPalleteSaveFileClicked(View view) {
        FSLog.d(SUBTAG, "onPalleteSaveFileClicked");
        mProgress.setVisibility(View.VISIBLE);
        // 顔写真を含めた画像を作成する
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = createBitmap(true);
                // Bitmapを保存する
                new AsyncTask<Bitmap, Void, String>() {
                    @Override
                    protected String doInBackground(Bitmap... params) {
                        return fileUri(saveBitmapToSDCard(params[0]));
                    }

                    @Override
                    protected void onPostExecute(String imageFile) {
                        FSLog.d(SUBTAG, imageFile + " saved");
                        // Here the spinner goes away as soon as the write ends, and the toast
                        // shows only on success; missing storage has already shown its own toast.
                        mProgress.setVisibility(View.GONE);
                        if (imageFile != null) Toast.makeText(MainActivity.this, R.string.filesaved, Toast.LENGTH_LONG).show();
                    }
                }.execute(bitmap);
            }
        });
    }
    
	/**
	 * モード切替時の処理
	 * @param mode
	 */
	private void setMode(int mode) {
        // Indexed by mode. Slot 0 is null because picture mode has no palette. The palette at the
        // mode's index is shown and kept as fader for the save flash.
        ViewGroup[] palletes = { null, mPalleteFace, mPalleteHair, mPalleteSave };
        // mMode is still the old mode here, so the face orientation is stored whenever setMode is
        // called during face mode, including a call that re-enters face mode.
        if (mMode == MODE_FACE) saveOrientation();
        mMode = mode;
        ViewGroup fader = null;
		for(int i = 0; i < palletes.length; i++) {
            ViewGroup pallete = palletes[i];
            if (pallete == null) continue;
			if (mode == i) {
                pallete.setVisibility(View.VISIBLE);
                fader = pallete;
			} else {
                pallete.setVisibility(View.GONE);
			}
		}
        // Every mode change starts with all tools and the save mark hidden; each branch below
        // reopens what its mode needs.
        mToolCrop.hide();
        mToolSelector.hide();
        mToolColorPicker.hide();
        mSaveKamiKami.setVisibility(View.GONE);
        switch(mode) {
            case MainActivity.MODE_PICTURE:
                if (mModeBefore != mode) /* 同じモードであれば効果音を鳴らさない */ {
                    playSE(SE_charin);
                    Animation anime_trans = AnimationUtils.loadAnimation(
                            this, R.anim.top_in);
                    mPicturePicker.setAnimation(anime_trans);
                }
                mModeBefore = MODE_PICTURE;
                mPicturePicker.setVisibility(View.VISIBLE);
                mImageFace.setVisibility(View.GONE);
                mImageFace.setTouchable(false);
                mImageFaceOverlay.setVisibility(View.GONE);
                mImageHair.setVisibility(View.GONE);
                mImageHair.setTouchable(false);
                mModeSelector.setBackgroundResource(R.drawable.mode_back0);
                break;
            case MainActivity.MODE_FACE:
                if (mModeBefore != mode) /* 同じモードであれば効果音を鳴らさない */ {
                    // Entering face mode plays the charin sound and slides the picker out when
                    // coming from picture mode, and stays silent when stepping back from hair or
                    // save.
                    int se = SE_dhuttu;
                    if (mModeBefore == MODE_PICTURE ) {
                    	se = SE_charin;
                        Animation anime_trans = AnimationUtils.loadAnimation(
                                this, R.anim.top_out);
                        mPicturePicker.setAnimation(anime_trans);
                    } else if ((mModeBefore == MODE_HAIR) || (mModeBefore == MODE_SAVE)) {
                    	se = -1;
                    }
                    if (se >= 0) playSE(se);
                }
                mModeBefore = MODE_FACE;
                mPicturePicker.setVisibility(View.GONE);
                mImageFace.setVisibility(View.VISIBLE);
                mImageFace.setTouchable(true);
                mImageFaceOverlay.setVisibility(View.VISIBLE);
                mImageHair.setVisibility(View.GONE);
                mImageHair.setTouchable(false);
                mToolCrop.setTargetView(mImageFace);
                mToolCrop.enableOrientation();
                // The crop tool was hidden just above, so this toggle starts from hidden, aimed at
                // the face with orientation control on.
                mToolCrop.toggleVisibility();
                mModeSelector.setBackgroundResource(R.drawable.mode_back1);
                break;
            case MainActivity.MODE_HAIR:
                if (mModeBefore != mode) /* 同じモードであれば効果音を鳴らさない */ {
                    int se = SE_dhuttu;
                    if (mModeBefore == MODE_PICTURE) {
                        se = SE_charin;
                    Animation anime_trans = AnimationUtils.loadAnimation(
                            this, R.anim.top_out);
                    mPicturePicker.setAnimation(anime_trans);
                    } else if (mModeBefore == MODE_FACE) {
                        final ImageView animationView = new ImageView(this);
                        AnimationDrawable animations = (AnimationDrawable) getResources().getDrawable(R.drawable.animations);
                        // The overlay lasts for the sum of the frame durations: frames of 100, 100
                        // and 200 ms keep it up for 400 ms, after which the delayed runnable
                        // removes it.
                        int duration = 0;
                        for(int i = 0; i < animations.getNumberOfFrames(); i++) {
                            duration += animations.getDuration(i);
                        }
                        animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        animationView.setImageDrawable(animations);
                        se = SE_kirahn;
                        // アニメーションを全画面に重ね、再生し終えたら取り除く
                        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                        // Added to the content view at full size so it covers the whole screen
                        // while it plays.
                        contentView.addView(animationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        animations.start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentView.removeView(animationView);
                            }
                        }, duration);
                    } else if(mModeBefore == MODE_SAVE) {
                    	se = -1;
                    }
                    if (se >= 0) playSE(se);
                }
                mModeBefore = MODE_HAIR;
                // Reopens the selector that was hidden above, since picking a style is this mode's
                // main tool.
                mToolSelector.show();
                mPicturePicker.setVisibility(View.GONE);
                mImageFace.setVisibility(View.VISIBLE);
                mImageFace.setTouchable(false);
                mImageFaceOverlay.setVisibility(View.GONE);
                mToolCrop.disableOrientation();
                mImageHair.setVisibility(View.VISIBLE);
                mImageHair.setTouchable(false);
                mModeSelector.setBackgroundResource(R.drawable.mode_back2);
                break;
            default:
                // Reached for MODE_SAVE and for any other value outside 0, 1 and 2.
                if (mModeBefore != mode) /* 同じモードであれば効果音を鳴らさない */ {
                    int se = SE_camera;
                    if (mModeBefore == MainActivity.MODE_PICTURE) {
                        se = SE_charin;
                    Animation anime_trans = AnimationUtils.loadAnimation(
                            this, R.anim.top_out);
                    mPicturePicker.setAnimation(anime_trans);
                    } else {
                        // Coming from face or hair mode, one flash animation is set on the photo,
                        // hair, mode bar, save mark, save palette and, when shown, the mannequin.
                        mImageFace.setVisibility(View.INVISIBLE);
                        mImageHair.setVisibility(View.INVISIBLE);
                        mSaveKamiKami.setVisibility(View.INVISIBLE);
                        Animation anime_flash = AnimationUtils.loadAnimation(this, R.anim.save_flash);
                        mImageFace.setAnimation(anime_flash);
                        mImageHair.setAnimation(anime_flash);
                        mModeSelector.setAnimation(anime_flash);
                        mSaveKamiKami.setAnimation(anime_flash);
                        fader.setAnimation(anime_flash);
                        if (mMannequinView.getVisibility() == View.VISIBLE) {
                            mMannequinView.setAnimation(anime_flash);
                        }
                    }
                    playSE(se);
                }
                mModeBefore = MODE_SAVE;
                mPicturePicker.setVisibility(View.GONE);
                mImageFace.setVisibility(View.VISIBLE);
                mImageFace.setTouchable(false);
                mImageFaceOverlay.setVisibility(View.GONE);
                mImageHair.setVisibility(View.VISIBLE);
                mImageHair.setTouchable(false);
                mModeSelector.setBackgroundResource(R.drawable.mode_back3);
                mSaveKamiKami.setVisibility(View.VISIBLE);
                View reserve_button = findViewById(R.id.reserve_button);
                // The reserve button shows only when the selected style has a non-empty contact.
                reserve_button.setVisibility(isReserveAvailable() ? View.VISIBLE : View.GONE);
                break;
        }
	}
	
	/**
	 * 画面全体のBitmapを作成する(falseの場合は顔写真の代わりにマネキンを表示)
	 * @return
	 */
	private Bitmap createBitmap(boolean setLink) {
		FSLog.d(SUBTAG,"createBitmap");

        // Visibilities are pushed in the order the views are hidden and popped in reverse, so each
        // view gets back its own value. The face and mannequin entries exist only when setLink is
        // false, and both ifs test the same flag, so every push has a matching pop.
        Stack<Integer> visibilities = new Stack<Integer>();
        visibilities.push(mModeSelector.getVisibility());
        mModeSelector.setVisibility(View.GONE);
        visibilities.push(mPalleteSave.getVisibility());
        mPalleteSave.setVisibility(View.GONE);
        visibilities.push(mProgress.getVisibility());
        mProgress.setVisibility(View.GONE);
        if (! setLink) {
            visibilities.push(mImageFace.getVisibility());
            mImageFace.setVisibility(View.GONE);
            visibilities.push(mMannequinView.getVisibility());
            mMannequinView.setVisibility(View.VISIBLE);
        }
        // The whole window is drawn through the root view's drawing cache while the mode bar, save
        // palette and spinner are hidden.
        View view = mImageFace.getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        if (! setLink) {
            mMannequinView.setVisibility(visibilities.pop());
            mImageFace.setVisibility(visibilities.pop());
        }
        mProgress.setVisibility(visibilities.pop());
        mPalleteSave.setVisibility(visibilities.pop());
        mModeSelector.setVisibility(visibilities.pop());
        FSLog.d(SUBTAG,"finishCreateBitmap");
        return bitmap;
	}
	
	private String saveBitmapToSDCard(Bitmap bitmap) {
		String path = null;
		
        // 有効なストレージの存在を判断する
        if(!isSdcardReady()){
            // バックグラウンドスレッドから呼ばれるためUIスレッドで表示する
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, R.string.nosdcard, Toast.LENGTH_LONG).show();
                }
            });
            // Returns null so callers build no file URI and skip the attachment or toast.
            return path;
        }
        
        // 抽出画像の圧縮を行う
        final ContentResolver cr = this.getContentResolver();
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the whole encoded image is held in memory
        // before writing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        final byte[] jpegByteArray = os.toByteArray();
        
        // 保存先ディレクトリが無ければ作成する
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + IMAGE_FOLDER);
        if(directory.exists() == false){
        	// mkdir makes only the last folder and its result is not checked; if it fails, opening
        	// the file below throws FileNotFoundException and null is returned.
        	directory.mkdir();
        }
        
        // 画像を保存する
        CharSequence now = DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis());
        String imgFilePath = Environment.getExternalStorageDirectory().getPath() + IMAGE_FOLDER + "IMG_" + now.toString() + ".jpg";
        
        // 保存を行う
        FileOutputStream fos = null;
        try{        	
        	fos = new FileOutputStream(imgFilePath);
            fos.write(jpegByteArray);
            fos.close();
            
            // ギャラリーを更新する
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, imgFilePath);
            // Adding the path to the media store makes the file visible to gallery apps; this runs
            // only after the write has succeeded.
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            
            // path is set only after both the write and the insert, so an IOException leaves it
            // null.
            path = imgFilePath;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
        } finally{
        	try {
				// Covers a write that threw before the first close; a second close on an already
				// closed stream has no effect.
				if(fos != null){ fos.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        return path;
	}
	
    /** The file URI of a path saveBitmapToSDCard gave, or null when it wrote nothing. */
    private static String fileUri(String path) {
        return (path != null) ? "file://" + path : null;
    }

    private boolean isSdcardReady(){
    	String state = Environment.getExternalStorageState();
    	// Only a writable mount counts; MEDIA_MOUNTED_READ_ONLY and every other state report not
    	// ready.
    	return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns the orientation the media store holds for the URI, or 0 when the query returns no
     * cursor or no row.
     */
    private int getImageOrientation(Uri imageUri) {
        ContentResolver contentResolver = getContentResolver();
        String[] projection = { MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, imageUri, projection, null, null);
        int o = 0;
        if (cursor != null) {
            // Column 0 is the single ORIENTATION column in the projection, and only the first row
            // is read.
            if (cursor.moveToFirst()) o = cursor.getInt(0);
            cursor.close();
        }
        return o;
    }

    private void saveOrientation() {
        int orientation = mImageFace.getImageOrientation();
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = pref.edit();
        e.putInt(PREF_KEY_ORIENTATION, orientation);
        // commit writes synchronously on the calling thread; onCameraFinished reads the value back
        // for the next camera photo.
        e.commit();
    }

    private boolean isReserveAvailable() {
        HairStyle selected = mImageHair.getSelectedItem();
        String contact = (selected != null) ? selected.contact : null;
        // No style, a null and an empty string all count as no contact.
        return (contact != null && contact.length() > 0);
    }
}
