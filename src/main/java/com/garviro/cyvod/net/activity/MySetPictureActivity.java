/*
 * Presents nine launch-screen backgrounds in a grid and saves the chosen one to the
 * "launcherPicture" preferences file. getData fills data_list from the parallel arrays icon and
 * iconName. SimpleAdapter binds each map's "image" and "text" entries to the item layout. The
 * click listener then writes an int under the key "launcherPicture" according to the tapped
 * position.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：启动界面背景选择界面
 */
public class MySetPictureActivity extends Activity {
    private GridView gview;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    // 图片封装为一个数组
    private int[] icon = {R.drawable.space11, R.drawable.space12,
            R.drawable.space13_new,R.drawable.space14_new,R.drawable.space15_new,R.drawable.space16_new,R.drawable.space17,R.drawable.space18,R.drawable.defaultpic};
    /**
     * Labels pair with icon by index, so this array must be at least as long as icon or getData
     * throws; index 8, "默认", labels defaultpic.
     */
    private String[] iconName = {"背景1", "背景2", "背景3", "背景4", "背景5", "背景6","背景7","背景8","默认"};
    SharedPreferences preferences1;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mysetpicture);
        gview = (GridView) findViewById(R.id.gridviewset);
        // 新建List
        data_list = new ArrayList<Map<String, Object>>();
        // 获取数据
        getData();
        // 新建适配器
        String[] from = {"image", "text"};
        // Order matches from: "image" goes to R.id.image and "text" to R.id.text; SimpleAdapter
        // sets an int value on an ImageView as an image resource.
        int[] to = {R.id.image, R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.item_setpicture_gridview, from, to);

        // 配置适配器
        gview.setAdapter(sim_adapter);
        // One editor is created here and reused by every click; each click commits its own change.
        preferences1 = getSharedPreferences("launcherPicture", Context.MODE_PRIVATE);
        editor = preferences1.edit();
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 7 follow icon order and store that drawable's resource id;
                // position 8, the last tile "默认", has no case of its own and falls to default.
                switch (position) {
                    case 0:

                        editor.putInt("launcherPicture", R.drawable.space11);
                        // commit writes to disk synchronously before the toast; its boolean result
                        // is not checked.
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        editor.putInt("launcherPicture", R.drawable.space12);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:

                        editor.putInt("launcherPicture", R.drawable.space13_new);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:

                        editor.putInt("launcherPicture", R.drawable.space14_new);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        editor.putInt("launcherPicture", R.drawable.space15_new);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        editor.putInt("launcherPicture", R.drawable.space16_new);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        editor.putInt("launcherPicture", R.drawable.space17);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        editor.putInt("launcherPicture", R.drawable.space18);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        editor.putInt("launcherPicture", 1000);
                        editor.commit();
                        Toast.makeText(MySetPictureActivity.this, "启动界面已恢复默认", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Reached by tile 8 and any other position; stores 1000 and, unlike the
                        // other branches, shows no toast.
                        editor.putInt("launcherPicture", 1000);
                        editor.commit();
                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     */
    public List<Map<String, Object>> getData() {
        Map<String, Object> map;
        // One map per icon, e.g. i = 0 gives {image: R.drawable.space11, text: "背景1"}, so the grid
        // shows one tile for each entry of icon.
        for (int i = 0; i < icon.length; i++) {
            map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }


        // Returns the same list the adapter uses; onCreate ignores the return value and relies on
        // the list being filled in place.
        return data_list;

    }
}
