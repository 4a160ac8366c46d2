/*
 * Reads region rows from the SQLite file at the given path and turns each row into a District.
 * Provinces are the rows whose parentid is 0; cities and districts are the rows with layer 2 or 3
 * whose parentid equals the id passed in. Each method opens the database itself and closes it
 * before returning, so the three methods share no state. A caller can pass a row's regionid back
 * as parentId to get the rows one layer below it.
 */
package com.brirozo.zhuangshiyigou.DBDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DistrictsDao {
    
    /**
     * 读取数据库文件中的省份（parentid = 0）
     * @return 省份列表，出错时返回 null
     */
    public List<District> getProvinces(Context context, String path) {
        List<District> districts = new ArrayList<District>();

        // openOrCreateDatabase runs outside the try, so if the file cannot be opened the exception
        // reaches the caller instead of turning into a null result.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
        String sql = "SELECT regionid,name,parentid,layer,provinceid,provincename,cityid,cityname FROM bma_regions WHERE parentid = 0";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);

            // When the query matches no rows, moveToFirst returns false and the method returns the
            // empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    District district = new District();
                     // Column indexes are looked up again for every row; all eight selected
                     // columns are copied, whatever layer the row has.
                     district.setRegionid(cursor.getInt(cursor.getColumnIndex("regionid")));
                     district.setName(cursor.getString(cursor.getColumnIndex("name")));
                     district.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                     district.setLayer(cursor.getInt(cursor.getColumnIndex("layer")));
                     district.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                     district.setProvincename(cursor.getString(cursor.getColumnIndex("provincename")));
                     district.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                     district.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));

                    districts.add(district);
                } while (cursor.moveToNext());
             }
        } catch (Exception e) {
            // The finally block still runs before this null is returned, so the cursor and the
            // database are closed on the error path too.
            return null;
        } finally {
            // The cursor is still null if rawQuery threw, so it is closed only when it was
            // created.
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }

        return districts;
    }
    
    
    /**
     * Returns the layer-2 rows under one parent, or null if the query or the row mapping throws.
     */
    public List<District> getCitysByParentId(Context context, String path,int parentId) {
        List<District> districts = new ArrayList<District>();

        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
        // parentId is an int concatenated into the SQL text, so parentId 5 gives "... WHERE layer
        // = 2 AND parentid = 5".
        String sql = "SELECT regionid,name,parentid,layer,provinceid,provincename,cityid,cityname FROM bma_regions WHERE layer = 2 AND parentid = " + parentId;

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    District district = new District();
                     district.setRegionid(cursor.getInt(cursor.getColumnIndex("regionid")));
                     district.setName(cursor.getString(cursor.getColumnIndex("name")));
                     district.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                     district.setLayer(cursor.getInt(cursor.getColumnIndex("layer")));
                     district.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                     district.setProvincename(cursor.getString(cursor.getColumnIndex("provincename")));
                     district.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                     district.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));

                    districts.add(district);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        
        return districts;
    }
    
   
    /**
     * Works like getCitysByParentId, with one difference: it selects layer-3 rows whose parentid
     * matches.
     */
    public List<District> getDistrictsByParentId(Context context, String path, int parentId) {
        List<District> districts = new ArrayList<District>();

        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Both filters must hold, so a parentId whose child rows are not on layer 3 gives an empty
        // list.
        String sql = "SELECT regionid,name,parentid,layer,provinceid,provincename,cityid,cityname FROM bma_regions WHERE layer = 3 AND parentid = " + parentId;

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    District district = new District();
                     district.setRegionid(cursor.getInt(cursor.getColumnIndex("regionid")));
                     district.setName(cursor.getString(cursor.getColumnIndex("name")));
                     district.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                     district.setLayer(cursor.getInt(cursor.getColumnIndex("layer")));
                     district.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                     district.setProvincename(cursor.getString(cursor.getColumnIndex("provincename")));
                     district.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                     district.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));

                    districts.add(district);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any failure while reading rows throws away the rows already read, so callers see
            // either a complete list or null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.close();
        }
        
        return districts;
    }


}
