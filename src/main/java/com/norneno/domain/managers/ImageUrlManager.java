package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.Paths;
import com.norneno.domain.utility.DomainUtils;

/**
 * Класс для работы с путями до изображений
 * Храним в памяти instance paths
 */

public class ImageUrlManager {

    /**
     * Static cache shared by all callers. After new paths are saved to the database, clearPaths()
     * is needed, or the old ones stay in use.
     */
    private static Paths instancePaths;

    private static Paths getInstancePaths(Context context) {
        if (instancePaths == null)
            instancePaths = DataBaseHelper.getInstance(context).getSettingsDao().getPaths();
        return instancePaths;
    }

    public static void clearPaths() {
        instancePaths = null;
    }

    /**
     * Получить путь к изображению акций
     * @return путь
     */
    public static String getSalesImgUrl(Context context) {
        return getImageUrl(context, false);
    }

    /**
     * Получить путь к изображению блюд
     * @return путь
     */
    public static String getFullFoodImgUrl(Context context) {
        return getImageUrl(context, true);
    }

    /**
     * Получить путь изображения
     * @param isItems если это items то true, если sale / promo / news то false
     * @return путь
     */
    private static String getImageUrl(Context context, boolean isItems) {
        Paths paths = getInstancePaths(context);
        // With no stored paths the result is an empty string, not null.
        return paths == null ? "" : getImageUrl(context, paths, isItems);
    }

    private static String getImageUrl(Context context, Paths paths, boolean isItems) {
        // The URL is main URL + images + items or sales + size directory, joined with no
        // separators added, so each part must carry its own slashes.
        String fullPath = paths.getMainUrl() + paths.getImages();
        fullPath += isItems ? paths.getItems() : paths.getSales();

        if (isItems)
            fullPath += getSizeFoodImg(paths);
        else {
            // Sale images use the big size on tablets and the small one on phones; item images are
            // always big.
            boolean isTablet = DomainUtils.isTablet(context);
            fullPath += getSizeSaleImg(paths, isTablet);
        }
        return fullPath;
    }

    /**
     * Получить размер изображения items
     * @return big
     */
    private static String getSizeFoodImg(Paths paths) {
        Paths.DirectoriesImageSize directoriesImageSize = paths.getDirectoriesImageSize();
        return directoriesImageSize.getBig();
    }

    /**
     * Получить размер изображения sale / promo / news
     * @param isTablet является ли это планшетом
     * @return big, если планшет, либо small, если смартфон
     */
    private static String getSizeSaleImg(Paths paths, boolean isTablet) {
        Paths.DirectoriesImageSize directoriesImageSize = paths.getDirectoriesImageSize();
        return isTablet ? directoriesImageSize.getBig() : directoriesImageSize.getSmall();
    }
}
