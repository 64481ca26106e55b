package com.norneno.domain.managers;

import android.content.Context;
import android.os.Handler;

import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.background.NorneNoSpiceManager;

/**
 * Класс, выполняющий переходные мероприятия при смене версии приложения, влияющие на локальное
 * хранение данных на клиенте.
 * Класс запускает те или иные методы в зависимости от старой версии приложения. Старая и новая
 * версии приложения передаются при вызове метода класса.
 */

public class ChangeVersionAppManager extends BaseManager{

    private static final long TIME_OUT_MIGRATION = 10000;
    private static final int REFACTORING_DATA = 119;
    private NorneNoSpiceManager spiceManager = new NorneNoSpiceManager();

    private Context context;

    public ChangeVersionAppManager(Context context) {
        // Holds the application context so the manager does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void run(int oldVersion, int currentAppVersion) {
        // 0 means no version is stored; use the one StatisticManager reports and persist it.
        if (oldVersion == 0) {
            StatisticManager statisticManager = new StatisticManager(context);
            oldVersion = statisticManager.getOldVersionApp();
            SharedPrefUtil.updateVersionApp(context, oldVersion);
        }

        // If the old version is still unknown, nothing is migrated.
        if (oldVersion != 0) {
            if (oldVersion < REFACTORING_DATA) {
                migrateRefactoringData();
            }
        }
    }

    // Удаляет сохранённые локации, настройки и кеш, записанные старой версией приложения
    private void migrateRefactoringData() {
        SharedPrefUtil.clearLocationAndSettings(context);
        clearCache();
    }

    private void clearCache() {
        spiceManager.start(context);
        spiceManager.removeAllDataFromCache();

        // new Handler() binds to the calling thread's Looper, so run() must be called on a thread
        // that has one. The spice manager is stopped 10000 ms later rather than at once, which
        // gives the cache removal time to run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spiceManager.shouldStop();
            }
        }, TIME_OUT_MIGRATION);

    }
}
