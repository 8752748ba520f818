/*
 * Shows the member's account settings and lets the member replace the head image. Each onResume
 * refreshes the name, gender, mobile and email labels from Constants.member_info, so changes made
 * on the screens opened from here appear on return. Tapping the head-image row opens a dialog to
 * pick a photo from the gallery or take one with the camera. Either result goes to the system crop
 * screen, then the cropped bitmap is saved to a file named by member id, shown, and uploaded on a
 * background task. A successful upload stores the returned file id back into member_info and sets
 * Constants.HAS_NEW_HEAD_IMAGE.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.SelectGenderBottomActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 账户管理
 */
public class AccountManageActivity extends Activity implements View.OnClickListener{

	private ImageView center_my_couponback;//返回
	private RelativeLayout username_rl ;//姓名
	private TextView   username_tv  ;//姓名
	private RelativeLayout gender_rl;//性别 
	private TextView    gender_tv;   //性别
	private RelativeLayout headimage_rl;//头像
	private RelativeLayout mobile_rl  ;//手机号
	private TextView mobile_tv ; //手机号
	private RelativeLayout mail_rl ; //邮箱
	private ImageView account_manage_email_next;//邮箱箭头
	private TextView mail_tv ;//邮箱值
	private RelativeLayout address_rl ;//收货地址
	private RelativeLayout password_rl ;//修改密码
	private Dialog headDialog;
	public static final String TAG = AccountManageActivity.class.getSimpleName();
	
	private TextView head_image_pick_photo;
	private TextView head_image_take_photo;
	private ImageView head_image_zhidingyi;
	/**
	 * True until the first setMemberImage call, which looks up the dialog's views once and caches
	 * them in the fields above.
	 */
	private boolean isFirstClick =true;
	private static final String HEAD_IMAGE_URLHEAD = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id=";// 头像url前缀
	/**拍照的请求码*/
	public static final int SELECT_PIC_BY_TACK_PHOTO = 31;
	
	/**获取图库的请求码*/
	public static final int SELECT_PIC_BY_PICK_PHOTO = 32;
	/**系统的剪切图片的请求码*/
	public static final int PHOTO_CLIP =33;

	
	private Uri photoUri;


	    public static final int TO_SELECT_PHOTO = 3;//选择图片
	    /**
	     * Evaluated when the activity object is constructed, so Constants.member_info must already
	     * be set. For m_id "88" it is "88&device_type=android&img_action=memberheadportrait",
	     * which upLoadImageAsyncTask appends after use_id=.
	     */
	    private String uploadImageUrl = Constants.member_info.getM_id() + "&device_type=android" + "&img_action=memberheadportrait";//上传照片url参数
	    private String imagePath = "";
	    private String imageName = "";
	    /**
	     * Holds the file id parsed from the last successful upload response.
	     */
	    private String or_picture = "";
	    
	    private List<Map<String, Integer>> listItems = new ArrayList<Map<String,Integer>>();
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_account_manage);
		MainApplication.activityMap.put("CenterMyCouponActivity", this);
		initUI();
	}
	
	public void  initUI(){
		try {
			center_my_couponback = (ImageView) findViewById(R.id.center_mycoupon_back);
			center_my_couponback.setOnClickListener(this);
			password_rl = (RelativeLayout) findViewById(R.id.account_manage_password_rl);
			 mail_rl = (RelativeLayout) findViewById(R.id.account_manage_email_rl) ; 
			 mail_tv = (TextView) findViewById(R.id.account_manage_email_tv) ;//邮箱值
			 account_manage_email_next = (ImageView) findViewById(R.id.account_manage_email_next);//邮箱箭头
			 
			 mobile_rl   = (RelativeLayout) findViewById(R.id.account_manage_mobile_rl);
			 mobile_tv =(TextView) findViewById(R.id.account_manage_mobile_tv);
			 address_rl = (RelativeLayout) findViewById(R.id.account_manage_address_rl) ;
			 
			 
			 gender_rl = (RelativeLayout) findViewById(R.id.account_manage_gender_rl);
			 gender_tv = (TextView) findViewById(R.id.account_manage_gender_tv) ;
			 headimage_rl =  (RelativeLayout) findViewById(R.id.account_manage_head_image_rl);
			 username_rl = (RelativeLayout) findViewById(R.id.account_manage_username_rl);
			  username_tv = (TextView)  findViewById(R.id.account_manage_username_tv);
			  
			    username_rl.setOnClickListener(this);
			    headimage_rl.setOnClickListener(this);
			    gender_rl.setOnClickListener(this);
			    mobile_rl.setOnClickListener(this);
			    mail_rl .setOnClickListener(this);
			    password_rl.setOnClickListener(this);
			    address_rl.setOnClickListener(this);
			    
			    // The dialog is built here but filled with listeners only when the head-image row
			    // is first tapped.
			    initDialog();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	
	/**
	 * Runs from onResume, not onCreate, so values edited on the gender, phone or email screens
	 * show after returning.
	 */
	public void initData(){
		try {
			if(GyUtils.isNotEmpty(Constants.member_info.getM_name())){
				username_tv.setText(Constants.member_info.getM_name());
			}else{
				username_tv.setText("");
			}
			if(GyUtils.isNotEmpty(Constants.member_info.getM_sex())){
				// Gender codes: "0" shows female, "1" shows male; any other non-empty or empty
				// value shows the prompt to choose.
				if("0".equals(Constants.member_info.getM_sex())){
					gender_tv.setText("女");
				}
				else if("1".equals(Constants.member_info.getM_sex())){
					gender_tv.setText("男");
				}else{
					gender_tv.setText("请选择");
				}
			}else{
				gender_tv.setText("请选择");
			}
			
			if(GyUtils.isNotEmpty(Constants.member_info.getM_mobile())){
				mobile_tv.setText(Constants.member_info.getM_mobile());
			}else{
				mobile_tv.setText("立即绑定");
			}
			if(GyUtils.isNotEmpty(Constants.member_info.getM_email())){
				mail_tv.setText(Constants.member_info.getM_email());
				// Once an email is bound, the row stops responding to taps and its arrow is
				// hidden, so the bind screen can no longer be opened from here.
				mail_rl.setClickable(false);//设置不可点击
				account_manage_email_next.setVisibility(View.INVISIBLE);
			}else{
				mail_tv.setText("立即绑定");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()："+e.getMessage());
		}
	}
	
	private void initDialog() {
		try {
			headDialog = new Dialog(this);
			// 去掉dialog的标题，需在dialog.setContentView()之前调用
			headDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			headDialog.setContentView(R.layout.center_head_dialog);
			// The layout size is set after setContentView so the dialog spans the screen width.
			headDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 点击dialog窗体以外时关闭dialog
			headDialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initDialog()："+e.getMessage());
		}
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
	        case R.id.center_mycoupon_back:
	            finish();
	            break;
			case R.id.account_manage_head_image_rl://更改头像
		        setMemberImage();
				break;
			case R.id.account_manage_gender_rl://  性别
				startActivity(new Intent(AccountManageActivity.this,SelectGenderBottomActivity.class));//弹出页面
				break;
			case R.id.account_manage_address_rl://地址
				startActivity(new Intent(AccountManageActivity.this, AddressActivity.class));
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.account_manage_mobile_rl://电话
				startActivity(new Intent(AccountManageActivity.this, PhoneManagerActivity.class));
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.account_manage_email_rl://邮箱
				/*邮箱绑定，点立即绑定跳转到邮箱绑定页面*/
				startActivity(new Intent(AccountManageActivity.this,EmailManagerActivity.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
				break;
			case R.id.account_manage_password_rl://修改密码
				Intent updatePassword = new Intent(AccountManageActivity.this, UpdatePasswordActivity.class);
				startActivity(updatePassword);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick"+e.getMessage());
		}
	}
	
	public void setMemberImage(){
		headDialog.show();
		if(isFirstClick){
			// Each key's drawable id is added to listItems only on the first call, so repeated
			// taps do not duplicate entries.
			Set<String> set = Constants.myCenterheadImages.keySet();
			for (Iterator<String> it = set.iterator(); it.hasNext();) {
				String key = (String) it.next();
				Map<String, Integer> listItem = new HashMap<String, Integer>();
				listItem.put("image", Constants.myCenterheadImages.get(key));
				listItems.add(listItem);
			}
		    
			head_image_pick_photo = (TextView) headDialog.getWindow().findViewById(R.id.head_image_pick_photo);
			head_image_take_photo = (TextView) headDialog.getWindow().findViewById(R.id.head_image_take_photo);
			head_image_zhidingyi  = (ImageView) headDialog.getWindow().findViewById(R.id.head_image_zhidingyi);
			isFirstClick = false;
		}
		
		// The listeners are attached on every call; each call replaces the previous listener on
		// the same cached view.
		head_image_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//调用系统的图库(本地图册)
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent,SELECT_PIC_BY_PICK_PHOTO);
			}
		});
		
		head_image_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	//调用相机拍照的意图
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        // The camera writes to a fixed file under external storage; onActivityResult
			        // reads back the same path, so both strings must stay in step.
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, 
			        		Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/vicrc/headimage.png")));
					startActivityForResult(intent,SELECT_PIC_BY_TACK_PHOTO);
				}else {
					Toast.makeText(AccountManageActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		TextView head_dialog_back = (TextView) headDialog.getWindow().findViewById(R.id.head_dialog_back);
		head_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headDialog.dismiss();
			}
		});
		
		TextView head_dialog_commit = (TextView) headDialog.getWindow().findViewById(R.id.head_dialog_commit);
		head_dialog_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交操作
				headDialog.dismiss();
			}
		});
		
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Both photo sources lead to photoClip, and the crop result arrives under PHOTO_CLIP, so
        // the head image is always cropped before it is saved.
        switch (requestCode) {
            case SELECT_PIC_BY_TACK_PHOTO://拍照
            	switch (resultCode) {
					case RESULT_OK:
						File cameraFile = new File(Environment.getExternalStorageDirectory()
								+ "/vicrc/headimage.png");
						// Only a RESULT_OK whose output file exists goes on to cropping; a
						// cancelled capture is ignored.
						if (cameraFile.exists()) {
							photoClip(Uri.fromFile(cameraFile));
						}
						break;
					default:
						break;
				}
                break;
                
            case SELECT_PIC_BY_PICK_PHOTO ://读取相册缩放图片
                // A cancelled gallery pick returns no data Intent and is skipped.
                if (data != null) {
                    photoClip(data.getData());
                }
                break;
                
            case PHOTO_CLIP:// 处理结果
                if(data!=null){
                	Bundle extras = data.getExtras();
                	if (extras != null) {
                	    try {
                	         // The crop was asked for with return-data, so the bitmap arrives
                	         // inline under the "data" extra rather than as a file.
                	         Bitmap photo =  extras.getParcelable("data");
                			 // Saving must come before the upload, since upLoadImageAsyncTask
                			 // reads the file back under the same member-id-based name.
                			 SaveBitmap.saveBitmap(photo,Constants.member_info.getM_id() + "headimage.png");
                	         head_image_zhidingyi.setImageBitmap(photo); 
                	         head_image_zhidingyi.setVisibility(View.VISIBLE);
                	         // Also updates the shared head ImageView held in Constants, so the
                	         // other screen that shows it displays the new image at once.
                	         Constants.iv_centerHeadImage.setImageBitmap(photo);
                	         upLoadImageAsyncTask();
                	         headDialog.dismiss();
                	    } catch (Exception e) {
                	         e.printStackTrace();
                	         Toast.makeText(AccountManageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                	    }
                	}
                }
                break;
        }
    }
    
    //上传头像
    private void upLoadImageAsyncTask() {
		// Without a connection the image stays saved and displayed locally, but no upload runs.
		if (MainApplication.thisApplication.isConnected()) {
			String imageUrlFull = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id=" + uploadImageUrl;
			imagePath = SaveBitmap.getBitmapFile(Constants.member_info.getM_id() + "headimage.png").getPath();
			imageName = Constants.member_info.getM_id() + "headimage.png";
			new UploadImageToServerAsyncTask(imageUrlFull,imagePath, imageName).execute();
		} else {
			Toast.makeText(AccountManageActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
    
    private class UploadImageToServerAsyncTask extends AsyncTask<Void, Void, String>{
		private String url;
		private String picPath;
		private String picName;
		
		public UploadImageToServerAsyncTask(final String serverUrl, final String imagePath, final String imageName) {
			this.url = serverUrl;
			this.picPath = imagePath;
			this.picName = imageName;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs the network upload off the UI thread and passes the raw response text to
			// onPostExecute.
			String resultJson = AbstractNetWorkConner.uploadImage(url, picPath, picName);
			return resultJson;
		}

		@Override
		protected void onPostExecute(String resultJson) {
			super.onPostExecute(resultJson);
			// Treats any response containing "SUCCESS" as success. It splits the text on commas
			// and takes the first piece containing "file_id", dropping its first 10 characters. A
			// 25-character piece keeps its last 15. If no piece matches, or_picture keeps its
			// previous value.
			if (resultJson.contains("SUCCESS")) {
				String[] stringArray = resultJson.split(",");
				for (int i = 0; i < stringArray.length; i++) {
					if (stringArray[i].contains("file_id")) {
						or_picture = stringArray[i].substring(10, stringArray[i].length());
						break;
					}
				}
				Constants.member_info.setM_head_portrait(or_picture);
				Constants.HAS_NEW_HEAD_IMAGE = true;
				Toast.makeText(AccountManageActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(AccountManageActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    
    
    /**
     * 裁剪图片方法实现
     * @param uri
     */
    private void photoClip(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例 1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks the crop activity for a square 150 by 150 pixel result, matching the 1:1 aspect
        // ratio.
        intent.putExtra("outputX", 150);//输出的图像为150px*150px
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);// 在结果中直接返回图片数据
        startActivityForResult(intent, PHOTO_CLIP);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Every exit from this screen, including the back arrow, uses the slide-out animation.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Calls finish before restoring, so an instance recreated from saved state closes itself
        // rather than showing again.
        super.finish();
        super.onRestoreInstanceState(savedInstanceState);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across onPause and onResume so the
		// screen's session time is recorded.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onResume(this);
	}
    
    
}
