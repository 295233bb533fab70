/*
 * Parses two fixed JSON responses into the bookstore entities and checks the fields read back. The
 * theme response is opened with org.json for its "code" and nested "MainThemeReversion" object,
 * and only that nested object's text goes to GsonUtils. The module response goes to GsonUtils
 * whole. The second test puts the parsed module header into an Intent, writes the extras Bundle
 * through a Parcel and reads it back, so the header must survive real serialization.
 */
package com.weltetia.app.reader.entity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The store's theme and module responses, parsed the way the store presenters parse them
 * (org.json for "code" and "MainThemeReversion", then GsonUtils into the entities).
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreModuleParseTest {

    /**
     * Holds two modules, and the test checks the second one by index (id 102, type 12).
     */
    private static final String THEME_RESPONSE = "{\"code\":\"0\",\"MainThemeReversion\":{\"id\":3,"
            + "\"backgroundImgAll\":\"http://img.example/bg.png\",\"modules\":["
            + "{\"id\":101,\"moduleType\":1,\"showName\":\"轮播\",\"contentChangeTime\":\"2017-03-01 10:00:00\"},"
            + "{\"id\":102,\"moduleType\":12,\"showName\":\"为你推荐\",\"contentChangeTime\":\"2017-03-02 11:00:00\"}]}}";

    /**
     * Holds one book in resultList and one link in moduleLinkChildList. Both lists are read at
     * index 0.
     */
    private static final String MODULE_RESPONSE = "{\"code\":\"0\",\"currentPage\":1,\"totalPage\":4,"
            + "\"moduleBookChild\":{\"id\":101,\"fid\":7,\"showName\":\"新书上架\",\"showType\":3,"
            + "\"picAddressAll\":\"http://img.example/m.png\",\"showMoreType\":2},"
            + "\"resultList\":[{\"ebookId\":30012345,\"bookId\":0,\"name\":\"三体\",\"author\":\"刘慈欣\","
            + "\"info\":\"简介\",\"jdPrice\":9.9,\"price\":23.0,\"isEBook\":true,"
            + "\"newImageUrl\":\"http://img.example/c.jpg\",\"fluentRead\":true}],"
            + "\"moduleLinkChildList\":[{\"id\":5,\"fid\":101,\"showName\":\"专题\",\"relateType\":3,"
            + "\"relateLink\":\"paihang\"}]}";

    @Test
    public void themeAndModuleResponsesFillTheEntities() throws Exception {
        JSONObject theme = new JSONObject(THEME_RESPONSE);
        assertEquals("0", theme.getString("code"));
        // Only the nested object's text is mapped, so MainThemeModule's fields correspond to the
        // keys inside "MainThemeReversion" and not to "code".
        MainThemeModule mainTheme = GsonUtils.fromJson(theme.getJSONObject("MainThemeReversion").toString(),
                MainThemeModule.class);
        assertNotNull(mainTheme);
        assertEquals("http://img.example/bg.png", mainTheme.getBackgroundImgAll());
        assertEquals(2, mainTheme.getModules().size());
        ModuleEntity second = mainTheme.getModules().get(1);
        assertEquals(102, second.getId());
        assertEquals(12, second.getModuleType());
        assertEquals("2017-03-02 11:00:00", second.getContentChangeTime());

        // Here the whole response is mapped, so code, paging, header, books and links are all
        // top-level fields of BookStoreChildModule.
        BookStoreChildModule module = GsonUtils.fromJson(MODULE_RESPONSE, BookStoreChildModule.class);
        assertNotNull(module);
        assertEquals("0", module.getCode());
        assertEquals(1, module.getCurrentPage());
        assertEquals(4, module.getTotalPage());
        assertEquals("新书上架", module.getModuleBookChild().showName);
        assertEquals(3, module.getModuleBookChild().showType);
        RecommendBook book = module.getResultList().get(0);
        assertEquals(30012345L, book.ebookId);
        assertEquals("三体", book.name);
        // jdPrice is compared as a floating-point value within a 0.001 tolerance.
        assertEquals(9.9, book.jdPrice, 0.001);
        assertTrue(book.isEBook);
        // isEBook is read as a field, while the fluentRead key is checked through its accessor.
        assertTrue(book.isFluentRead());
        assertEquals("paihang", module.getModuleLinkChildList().get(0).relateLink);
    }

    /**
     * The special topic screen gets the module header as a Serializable extra; the header holds its
     * module, so the whole module with its links must survive serialization.
     */
    @Test
    public void moduleHeaderSurvivesAsSerializableExtra() {
        BookStoreChildModule module = GsonUtils.fromJson(MODULE_RESPONSE, BookStoreChildModule.class);
        Intent intent = new Intent();
        intent.putExtra("module", module.getModuleBookChild());

        Parcel parcel = Parcel.obtain();
        // Going through a Parcel forces the header to be serialized. Reading the original Bundle
        // directly would hand back the same object, which would prove nothing.
        intent.getExtras().writeToParcel(parcel, 0);
        // Rewinds to the start so the Bundle is read from the first byte written.
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        // Gives the copy this test's class loader so the header's classes can be resolved when the
        // Bundle is unpacked.
        copy.setClassLoader(getClass().getClassLoader());
        parcel.recycle();

        // The cast checks that the object read back is still a ModuleBookChild after the round
        // trip.
        BookStoreChildModule.ModuleBookChild header = (BookStoreChildModule.ModuleBookChild) copy.getSerializable("module");
        assertNotNull(header);
        assertEquals(101, header.id);
        assertEquals("新书上架", header.showName);
    }
}
