package com.valreza.cod.dataBase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valreza.attendence.dao.AppraisalDetailDao
import com.valreza.attendence.dao.AppraisalMasterDao
import com.valreza.cod.entity.AppraisalDetail
import com.valreza.cod.entity.AppraisalMaster

@Database(entities = [AppraisalDetail::class, AppraisalMaster::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun appraisalDetailDao(): AppraisalDetailDao
    abstract fun appraisalMasterDao(): AppraisalMasterDao

    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null
        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // Checked again inside the lock, so two first callers build only one instance.
                    // Application context keeps the cached instance from holding an Activity;
                    // main-thread queries are allowed, so DAO calls may block the UI.
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "daewoo_attendance.db")
                            .allowMainThreadQueries()
                            .build()
                    }
                }

            }
            return INSTANCE
        }

        /**
         * Only clears the cached reference; the next getAppDataBase call builds a new instance.
         */
        fun destroyDataBase() {
            INSTANCE = null
        }
    }
}
