/*
 * Reads bundled JSON assets and writes files for the app. Text assets are read through
 * getStringFromFile, which opens them from the asset manager and joins their lines. Loaders parse
 * the result into regions, promos, or book chapters with their paragraphs. The locale comes from
 * DataControllerHelper, except for the promo list. Writes go either to external storage or to a
 * "downloads" folder under the app's internal files dir, which is created on demand. Most methods
 * print or swallow errors and return empty or partial results instead of throwing.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Base64;

import com.norbevan.book.App;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.RepairManualPromo;
import com.norbevan.book.model.Storage;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsStorage implements Storage {

    public static final int RULES_CHAPTER_COUNT = 32;
    public static final int SIGNS_CHAPTER_COUNT = 7;
    public static final int FINES_CHAPTER_COUNT = 1;
    public static final int MARKING_CHAPTER_COUNT = 1;

    /**
     * For example, ("regions", UA) gives "json/regionsUa.json". Every locale other than UA gets
     * the "Ru" suffix.
     */
    private String createFilePath(String title, LanguageEnum locale) {
        return "json/" + title + (locale == LanguageEnum.UA ? "Ua" : "Ru") +".json";
    }

    /**
     * Each line gets "\n" appended, so "\r\n" endings become "\n" and the result always ends with
     * a newline if there was any input. The platform default charset decodes the bytes.
     */
    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * A missing asset or invalid JSON gives an empty array, never null.
     */
    public JSONArray loadJsonData(String path) {
        try {
            return new JSONArray(getStringFromFile(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * If parsing fails partway, the regions parsed so far are returned.
     */
    public List<Region> loadRegions() {
        List<Region> regionList = new ArrayList<>();
        String path = createFilePath("regions", DataControllerHelper.getLocale());
        try {
            JSONArray data = loadJsonData(path);
            for (int i = 0, size = data.length(); i < size; i++) {
                JSONObject jObj = data.getJSONObject(i);
                regionList.add(new Region(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regionList;
    }

    public List<RepairManualPromo> loadRepairManualPromoList() {
        List<RepairManualPromo> repairManualPromoList = new ArrayList<>();
        // The RU file is always used here, whatever the current locale.
        String path = createFilePath("repairManualPromo", LanguageEnum.RU);
        try {
            // Parses directly rather than through loadJsonData, so a failed read is caught below
            // and yields an empty list.
            JSONArray data = new JSONArray(getStringFromFile(path));
            for (int i = 0, size = data.length(); i < size; i++) {
                JSONObject jObj = data.getJSONObject(i);
                repairManualPromoList.add(new RepairManualPromo(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repairManualPromoList;
    }

    /**
     * Writes to the root of external storage. Any existing file is overwritten, since
     * FileOutputStream truncates it. The string's bytes use the platform default charset.
     */
    public void writeToFile(String name, String content) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name;
            File path = new File(filePath);
            System.out.println("APP: DEBUG: " + path.getAbsolutePath());
            if (!path.exists()) {
                path.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(path)) {
                fos.write(content.getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates "downloads" under the app files dir if it is not already a directory, and returns it
     * either way.
     */
    public static File getDownloadsDir() {
        File dir = new File(App.getContext().getFilesDir(), "downloads");
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        return dir;
    }

    public void writeToInternalFile(String name, String content) {
        writeToInternalFile(name, content.getBytes());
    }

    /**
     * ".json" is always appended to the name, even for raw bytes, and an existing file is
     * overwritten.
     */
    public void writeToInternalFile(String name, byte[] bytes) {
        File dir = getDownloadsDir();
        try {
            File path = new File(dir, name + ".json");
            System.out.println("APP: DEBUG: " + path.getAbsolutePath());
            if (!path.exists()) {
                path.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(path)) {
                fos.write(bytes);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is relative to the assets root. The stream is closed even if reading fails.
     */
    public String getStringFromFile(String path) throws Exception {
        AssetManager am = App.getContext().getAssets();
        try (InputStream inputStream = am.open(path)) {
            return convertStreamToString(inputStream);
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public static String assetToBase64String(Context context, String path) {
        return Base64.encodeToString(getBytesFromFile(context, path), Base64.DEFAULT);
    }

    public static byte[] getBytesFromFile(Context context, String path) {
        byte[] buffer = null;
        try (InputStream is = context.getAssets().open(path)) {
            // The buffer is sized by available() and filled in full, over as many reads as that
            // takes. Returns null if the asset cannot be opened.
            int size = is.available();
            buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Reads "book/<locale>/<section in lower case>/contents.json". Each entry's "id" becomes the
     * chapter id passed to its paragraphs. Errors are swallowed without output, so chapters loaded
     * before a failure are still returned.
     */
    public List<Chapter> loadBookChapterData(BookSectionTypeEnum sectionType) {
        List<Chapter> chapterList = new ArrayList<>();
        try {
            LanguageEnum locale = DataControllerHelper.getLocale();
            String folderPath = "book/" + locale.toString() + "/" + sectionType.toString().toLowerCase();
            String contentPath = folderPath + "/contents.json";
            String jsonString = getStringFromFile(contentPath);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                List<Paragraph> paragraphList = loadBookChapterData(jObj, folderPath, sectionType, jObj.getInt("id"));
                chapterList.add(new Chapter(jObj, sectionType, paragraphList));
            }
        } catch (Exception e) {
        }
        return chapterList;
    }

    /**
     * A chapter whose data file is missing or invalid still gets a list, holding only the
     * paragraphs parsed before the failure.
     */
    private List<Paragraph> loadBookChapterData(JSONObject chapterObj, String folderPath, BookSectionTypeEnum sectionType, int chapterId) {
        List<Paragraph> paragraphList = new ArrayList<>();
        try {
            // only the first file listed in "data" is read
            String jsonString = getStringFromFile(folderPath + "/" + chapterObj.getJSONArray("data").get(0));
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int j = 0, l = jsonArray.length(); j < l; j++) {
                JSONObject jObj = jsonArray.getJSONObject(j);
                paragraphList.add(new PddParagraph(jObj, sectionType, chapterId));
            }
        } catch (Exception e) {
        }
        return paragraphList;
    }

    /**
     * mkdirs also creates any missing parents under the downloads dir.
     */
    public void createInternalFolder(String folderName) {
        File parentFolder = AssetsStorage.getDownloadsDir();
        File folder = new File(parentFolder, folderName);

        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
