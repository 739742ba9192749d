/*
 * Runs a three-tab course manager screen (favorites, nearby clubs, search), keeping a ViewPager
 * and a TabLayout in step. Most coordination goes through static fields on AppState. Selecting or
 * reselecting a tab clears the shared selection and search fields, then posts runnables held in
 * AppState on AppState.handler so the pages load their data. onCreate also stores several
 * runnables into AppState (tab refresh, course data fetch, delete results, nearby clubs) that
 * other code posts later; they capture this instance's views and LocationHelper. The nearby-clubs
 * path uses a saved location when there is one and otherwise asks the user to turn GPS on.
 */
package com.dorravel.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.common.base.BaseActivity;
import app.core.adapter.CoursePagerAdapter;
import app.core.location.LocationHelper;
import app.core.task.CcidCatchTask;
import app.core.task.CourseDataTask;
import com.dorravel.smart.support.log.AppLog;
import app.common.util.AppState;
import app.core.util.Toaster;

import com.dorravel.customs.TextViewEx;
import com.dorravel.services.MainService;
import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class CourseManagerActivity extends BaseActivity  {

	private static final String TAG = CourseManagerActivity.class.getSimpleName();
	private CoursePagerAdapter pagerAdapter;
	@SuppressLint("SdCardPath")
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Filled by getInstance when empty; onCreate does not assign it.
	 */
	@SuppressLint("StaticFieldLeak")
	private static CourseManagerActivity instance;

	private LocationHelper locationHelper;
	/**
	 * Set true when the nearby-clubs location step runs, and cleared by resetSearchState and by
	 * reselecting tab 1.
	 */
	private boolean locationDialogShown = false;
	/**
	 * Set and cleared within the search-tab branch of onTabSelected, around posting
	 * searchStartRunnable.
	 */
	private boolean searchTabPending = false;
	/**
	 * Set when the user is sent to the system location settings, so onResume can tell that return
	 * apart from an ordinary resume.
	 */
	private boolean returningFromLocationSettings = false;
	/**
	 * Set only when back arrives at search depth 1, then acted on and cleared in the same
	 * onKeyDown call.
	 */
	private boolean backPressFinishPending = false; // CLUB 백 이동 제어 변수

	/**
	 * Assigned this in onCreate; the listeners and runnables below call finish and startActivity
	 * through it, so none may run before onCreate.
	 */
	private Activity activity = null;

	/**
	 * Attached to the top_back layout in onCreate; the id check limits closing to that view.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.top_back) {
				activity.finish();
			}
		}
	};

	// GPS 체크
	private void checkLocationServices() {
		// getSystemService can return null, in which case bln stays false and the prompt shows as
		// if GPS were off.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean bln = false;
		if (lm != null) {
			bln = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		// Does nothing when GPS is on; since onResume calls this, the prompt can come back on each
		// resume while GPS stays off.
		if (!bln) {
			new AlertDialog.Builder(activity)
					.setTitle(AppState.formatText(getString(R.string.Location_Services_setting_word)))
					.setMessage(AppState.formatText(getString(R.string.Permission_to_turn_on_Location_word)))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog, or pressing its negative button, closes this
							// activity instead of staying without GPS.
							activity.finish();
						}
					})
					.setPositiveButton(AppState.formatText(getString(R.string.Turn_on_word)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // Set before leaving for settings because onResume runs on the way
                            // back and reads it.
                            returningFromLocationSettings = true;
                            Intent gpsOptionsIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);						
							startActivityForResult(gpsOptionsIntent, 1);
						}
					})
					.setNegativeButton(AppState.formatText(getString(R.string.Cancel_word)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					}).create().show();
		}
	}

	/**
	 * Returns the static instance, creating it with new on first call; an object made this way has
	 * not run onCreate, so activity, the views and locationHelper stay null on it.
	 */
	public static CourseManagerActivity getInstance() {
		if (instance == null)
			instance = new CourseManagerActivity();
		return instance;
	}

	// 검색 상태 초기화 함수 (위치 좌표 포함)
	private void resetSearchState() {
		// Clears the search filters and the coordinates. Callers that need a location must set
		// latitude and longitude again afterwards, as the nearby-clubs paths do.
		AppState.searchKeyword = "";
		AppState.searchKeyword = "";
		AppState.searchCountry = "";
		AppState.searchType = "";
		AppState.searchPage = "";
		AppState.searchState = "";
		AppState.searchCity = "";
		AppState.searchClub = "";
		AppState.searchCourse = "";
		AppState.latitude = "";
		AppState.longitude = "";
		locationDialogShown = false;
	}

	// 전체 상태 초기화
	private void resetAllState() {
		// Clears the selected club and course fields plus most search fields, but leaves
		// searchType, searchPage, latitude and longitude. Every caller here follows it with
		// resetSearchState, which clears those too.
		AppState.selectedCountry = "";
		AppState.selectedState = "";
		AppState.selectedCity = "";
		AppState.selectedClub = "";
		AppState.selectedCourse = "";
		AppState.selectedClubId = "";
		AppState.selectedCourseId = "";
		AppState.selectedClubName = "";
		AppState.selectedCourseName = "";
		AppState.searchKeyword = "";
		AppState.searchKeyword = "";
		AppState.searchCountry = "";
		AppState.searchState = "";
		AppState.searchCity = "";
		AppState.searchClub = "";
		AppState.searchCourse = "";
		AppState.selectedCourseCcid = "";
		AppState.selectedPosition = 0;
		AppState.selectedMessage = "";
	}

	/**
	 * Gives tabs 0, 1 and 2 the custom_tab view with the favorites, near clubs and search labels;
	 * getTabAt returns null for a missing index, so the layout needs at least three tabs.
	 */
	private void setupTabs() {
		View bookMark = getLayoutInflater().inflate(R.layout.custom_tab, null);
		TextViewEx b0 = (TextViewEx) bookMark.findViewById(R.id.txt_tab);
		b0.setText(R.string.Favorites_word);
		tabLayout.getTabAt(0).setCustomView(bookMark);
		View hole = getLayoutInflater().inflate(R.layout.custom_tab, null);
		TextViewEx b1 = (TextViewEx) hole.findViewById(R.id.txt_tab);
		b1.setText(R.string.Near_Clubs_word);
		tabLayout.getTabAt(1).setCustomView(hole);
		View search = getLayoutInflater().inflate(R.layout.custom_tab, null);
		TextViewEx b2 = (TextViewEx) search.findViewById(R.id.txt_tab);
		b2.setText(R.string.search_word);
		tabLayout.getTabAt(2).setCustomView(search);
	}

	/**
	 * Treats anything but PERMISSION_DENIED as granted; checkSelfPermission returns only granted
	 * or denied, so this is a plain grant check.
	 */
	public boolean hasStoragePermission() {
		return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
	}

	/**
	 * Does nothing while AppState.ccidCatchLocked is set. Otherwise it marks the catch as started,
	 * runs CcidCatchTask with the five arguments in this order, and then records them in the
	 * lastCcid fields. It uses only the passed Activity and AppState, so it works on the object
	 * from getInstance.
	 */
	public void startCcidCatchManager(Activity ac, String id2, String sid2, String dt, String ch, String ccid) {
		Log.e(TAG, "Kai start_CourseM_CCIDCatchManager");
		Log.e(TAG, "Kai id : " + id2 + ", sid : " + sid2 + ", locale : " + dt + ", type : " + ch + ", ccid : " + ccid);
		if (!AppState.ccidCatchLocked) {
			AppState.ccidCatchStarted = true;
			AppState.currentCcid = ccid;
			CcidCatchTask ccid_catch_task = new CcidCatchTask(ac);
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			ccid_catch_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id2, sid2, dt, ch, ccid);
			AppState.lastCcidId = id2;
			AppState.lastCcidSid = sid2;
			AppState.lastCcidLocale = dt;
			AppState.lastCcidType = ch;
			AppState.lastCcid = ccid;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first because the back listener and LocationHelper below use it.
		activity = this;
		setContentView(R.layout.activity_course_manager);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(AppState.formatText(getString(R.string.Course_Manager_word)));
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.top_back);
		layout.setOnClickListener(backClickListener);
		TextViewEx title = (TextViewEx) findViewById(R.id.top_title);
		title.setText(getString(R.string.Course_Manager_word));

		locationHelper = new LocationHelper(activity);

		// The preference key depends on MainService's current mode: mode text M gives key SIDM.
		// requestSid is then read under that key from LogIn_Setting, defaulting to empty.
		AppState.dataNumKey = "SID" + MainService.getInstance2().getModeText();
		AppLog.log(TAG, "data_num : " + AppState.dataNumKey);
		SharedPreferences pref = getSharedPreferences("LogIn_Setting", Activity.MODE_PRIVATE);
		AppState.requestId = AppState.userId;
		AppState.requestSid = pref.getString(AppState.dataNumKey, "");
		AppState.loginPassword = pref.getString("LogIn_PWD", "");
		tabLayout = (TabLayout) findViewById(R.id.tabBar);
		setupTabs();
		viewPager = (ViewPager) findViewById(R.id.container);
		// Sized by the layout's tab count, so tab i and page i correspond throughout this class.
		pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Keeps the tab strip in step with swipes; selecting the tab here runs the tab
				// listener below.
				tabLayout.getTabAt(i).select();
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int pos = tab.getPosition();
				switch (pos) {
					case 0:
						// 즐겨찾기 탭
						AppState.currentFragment = "CourseBookMarkFragment";
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						viewPager.setCurrentItem(0);
						break;
					case 1:
						// 주변 골프장 탭
						AppState.currentFragment = "CourseLocationFragment";
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						viewPager.setCurrentItem(1);
						// A saved location from LocationHelper is used when present. Otherwise
						// only the GPS check runs, so latitude and longitude stay empty from
						// resetSearchState. loadNearClubsRunnable is posted either way.
						if (!locationDialogShown) {
							locationDialogShown = true;
							if (locationHelper.hasSavedLocation()) {
								// 저장된 위치가 있으면 사용
								AppState.latitude = locationHelper.getSavedLatitude();
								AppState.longitude = locationHelper.getSavedLongitude();
							} else {
								// 저장된 위치가 없으면 GPS 체크
								checkLocationServices();
							}
							// A 1 ms postDelayed queues the load on AppState.handler instead of
							// running it inside this listener.
							AppState.handler.postDelayed(AppState.loadNearClubsRunnable, 1);
						}
						break;
					case 2:
						// 검색 탭
						AppState.currentFragment = "CourseSearchFragment";
						searchTabPending = true;
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						viewPager.setCurrentItem(2);
						if (searchTabPending) {
							AppState.handler.postDelayed(AppState.searchStartRunnable, 1);
							searchTabPending = false;
						}
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting reloads the current page without moving the pager. For tab 1 the
				// location step runs with no flag check.
				int pos = tab.getPosition();
				switch (pos) {
					case 0:
						// 즐겨찾기 - 상태 초기화
						AppState.currentFragment = "CourseBookMarkFragment";
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						break;
					case 1:
						// 주변 골프장 - 위치 재확인
						AppState.currentFragment = "CourseLocationFragment";
						locationDialogShown = false;
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						if (locationHelper.hasSavedLocation()) {
							// 저장된 위치가 있으면 사용
							AppState.latitude = locationHelper.getSavedLatitude();
							AppState.longitude = locationHelper.getSavedLongitude();
						} else {
							// 저장된 위치가 없으면 GPS 체크
							checkLocationServices();
						}
						AppState.handler.postDelayed(AppState.loadNearClubsRunnable, 1);
						break;
					case 2:
						// 검색 - 검색 초기화
						AppState.currentFragment = "CourseSearchFragment";
						resetAllState();
						resetSearchState();
						if (pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
						// Reselecting search posts searchRefreshRunnable, while the first
						// selection posts searchStartRunnable.
						AppState.handler.postDelayed(AppState.searchRefreshRunnable, 1);
						break;
				}
			}
		});
		// Stored for other code to post. It repeats the reselect behavior for the page now
		// showing; favorites (page 0) gets only the reset and adapter refresh.
		AppState.refreshTabRunnable = new Runnable() {
			@Override
			public void run() {
				resetAllState();
				resetSearchState();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
				if (viewPager.getCurrentItem() == 1) {
					if (locationHelper.hasSavedLocation()) {
						AppState.latitude = locationHelper.getSavedLatitude();
						AppState.longitude = locationHelper.getSavedLongitude();
					} else {
						checkLocationServices();
					}
					AppState.handler.postDelayed(AppState.loadNearClubsRunnable, 1);
				} else if (viewPager.getCurrentItem() == 2) {
					AppState.handler.postDelayed(AppState.searchRefreshRunnable, 1);
				}
			}
		};

		// Reads requestId, requestSid and AppState.requestData when it runs, so requestData must
		// be set before this is posted. The plain execute uses AsyncTask's default executor.
		AppState.courseDataRunnable = new Runnable() {
			@Override
			public void run() {
				CourseDataTask usb_task = new CourseDataTask();
				usb_task.execute(AppState.requestId, AppState.requestSid, AppState.requestData);
			}
		};
		// Shows the result, then starts a new CourseManagerActivity and finishes this one, so the
		// screen reopens with state rebuilt by onCreate.
		AppState.deleteSuccessRunnable = new Runnable() {
			@Override
			public void run() {
				Toaster.show(getString(R.string.Successfully_deleted_word));
				Intent intent = new Intent(activity, CourseManagerActivity.class);
				startActivity(intent);
				activity.finish();
			}
		};
		// Same restart as the success path; only the message differs.
		AppState.deleteFailRunnable = new Runnable() {
			@Override
			public void run() {
				Toaster.show(getString(R.string.Failed_to_delete_word));
				Intent intent = new Intent(activity, CourseManagerActivity.class);
				startActivity(intent);
				activity.finish();
			}
		};
		// Moves to page 1 and runs the nearby-clubs location step; onResume posts it when
		// AppState.showNearClubsOnResume is set.
		AppState.nearClubsRunnable = new Runnable() {
			@Override
			public void run() {
				resetAllState();
				resetSearchState();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
				viewPager.setCurrentItem(1);
				if (!locationDialogShown) {
					locationDialogShown = true;
					if (locationHelper.hasSavedLocation()) {
						AppState.latitude = locationHelper.getSavedLatitude();
						AppState.longitude = locationHelper.getSavedLongitude();
					} else {
						checkLocationServices();
					}
					AppState.handler.postDelayed(AppState.loadNearClubsRunnable, 1);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the LocationHelper built in onCreate; the null check covers a destroy before it
		// was created.
		if (locationHelper != null) {
			locationHelper.stop();
		}
		activity.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and reported as consumed on every page; other keys go to the base
		// class.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// On the search page, AppState.searchDepth from 2 to 8 picks the back runnable
				// named for that depth. searchBackRunnable is posted in every case, so depths
				// outside 1 to 8 post only it. At depth 1 the screen closes after that post.
				if (viewPager.getCurrentItem() == 2) {
					// 검색 단계별 뒤로 가기 처리
					switch (AppState.searchDepth) {
						case 1:
							backPressFinishPending = true;
							break;
						case 2:
							AppState.handler.postDelayed(AppState.searchBackDepth2Runnable, 1);
							break;
						case 3:
							AppState.handler.postDelayed(AppState.searchBackDepth3Runnable, 1);
							break;
						case 4:
							AppState.handler.postDelayed(AppState.searchBackDepth4Runnable, 1);
							break;
						case 5:
							AppState.handler.postDelayed(AppState.searchBackDepth5Runnable, 1);
							break;
						case 6:
							AppState.handler.postDelayed(AppState.searchBackDepth6Runnable, 1);
							break;
						case 7:
							AppState.handler.postDelayed(AppState.searchBackDepth7Runnable, 1);
							break;
						case 8:
							AppState.handler.postDelayed(AppState.searchBackDepth8Runnable, 1);
							break;
					}
					AppState.handler.postDelayed(AppState.searchBackRunnable, 1);
					if (backPressFinishPending) {
						backPressFinishPending = false;
						activity.finish();
					}
				}
				// On pages 0 and 1 back closes the screen.
				if (viewPager.getCurrentItem() == 0) {
					activity.finish();
				}
				if (viewPager.getCurrentItem() == 1) {
					activity.finish();
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			activity.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this as AppState.currentActivity each time it comes to the front;
		// overridePendingTransition(0, 0) turns off the transition animation.
		AppState.currentActivity = this;
		overridePendingTransition(0, 0);
		if (AppState.showNearClubsOnResume) {
			AppState.handler.postDelayed(AppState.nearClubsRunnable, 1);
		}
		// 모든 탭에서 GPS 상태 확인
		checkLocationServices();
		// 설정에서 돌아온 경우 자동 finish
		if (returningFromLocationSettings) {
			activity.finish();
			// finish only schedules closing, so the flag is still cleared on this pass.
			returningFromLocationSettings = false;
		}
	}

	/**
	 * Asks through the permission library for external storage read and write and boot-completed
	 * permissions, showing the rationale strings. Both listener callbacks are empty, so the
	 * outcome is not acted on here.
	 */
	public void requestPermissions() {
		Log.i(TAG, "PermissionStart");
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
			}
		};
		TedPermission.with(activity).setPermissionListener(permissionlistener).setRationaleTitle(getString(R.string.PermissionGuid))
				.setRationaleMessage(getString(R.string.PermissionGuid2)).setDeniedCloseButtonText(getString(R.string.PermissionButton))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.RECEIVE_BOOT_COMPLETED).check();
	}
}
