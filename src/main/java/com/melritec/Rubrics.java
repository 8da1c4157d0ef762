/*
 * Reads rubric words, remedies and descriptions from the SQLite database behind SqlLiteDbHelper,
 * and also serves as the item type holding one rubric word. Every query method follows the same
 * path: build a new helper, call openDataBase, get a readable database, run a query with ?
 * parameters wherever input is involved, copy cursor rows into a new list or string, then close
 * the database and helper in finally. Instances made with the public constructor only run queries;
 * the private constructor builds the items returned by getAllRubricsList.
 */
package com.melritec;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * Rubrics class
 * Holds a rubric and reads rubrics, remedies and descriptions from the database
 */
public class Rubrics {
    private static final String RUBRICS_TABLE = "rubrics";
    private static final String REMEDIES_TABLE = "remedies";

    private SqlLiteDbHelper dbHelper;
    /**
     * Word held by items from getAllRubricsList; stays null on instances made with the public
     * constructor.
     */
    private String rubric;
    /**
     * The result fields are reassigned to a new list on each call, so a list returned earlier is
     * not altered by a later query.
     */
    private ArrayList<String> arrList;
    ArrayList<Rubrics> rubricsList;

    public Rubrics() {
    }

    private Rubrics(String rubric) {
        this.rubric = rubric;
    }

    public String getRubric() {
        return rubric;
    }
// all rubrics list
    public ArrayList<Rubrics> getAllRubricsList(Context ctx) {
        dbHelper = new SqlLiteDbHelper(ctx);
        dbHelper.openDataBase();
        SQLiteDatabase db = null;
        rubricsList = new ArrayList<>();
        String sqlQuery = "select word from rubrics order by word asc";
        try {
            db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, null);
            if (c != null) {
                c.moveToFirst();
                do {
                    String word = c.getString(0);
                    Rubrics r = new Rubrics(word);
                    rubricsList.add(r);
                } while (c.moveToNext());
                c.close();
            }
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        // An SQLiteException is swallowed, so after a failure this holds whatever rows were copied
        // before it, possibly none.
        return rubricsList;
    }
    // rubric words starting with the given letter
    public ArrayList<String> getRubricsList(String letter, Context ctx) {
        dbHelper = new SqlLiteDbHelper(ctx);
        dbHelper.openDataBase();
        SQLiteDatabase db = null;
        arrList = new ArrayList<>();
        // Prefix pattern for LIKE, e.g. letter "B" gives "B%", matching every word that begins
        // with B; SQLite's LIKE ignores ASCII case by default, so "b%" matches the same rows.
        String pattern = letter + "%";
        String sqlQuery = "select word from rubrics where word like ? order by word asc";
        try {
            db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, new String[]{pattern});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String word = c.getString(0);
                        arrList.add(word);
                    } while (c.moveToNext());
                }
            }
            c.close();

        } catch (SQLiteException e) {
        } finally {
            db.close();
            dbHelper.close();
        }
        return arrList;
    }

    public ArrayList<String> getRemediesList(String rubric, Context ctx) {

        dbHelper = new SqlLiteDbHelper(ctx);
        dbHelper.openDataBase();
        SQLiteDatabase db = null;
        arrList = new ArrayList<>();
        String sqlQuery = "select remedy, grade from remedies where rubric = ? order by remedy asc";

        try {
            db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, new String[]{rubric});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String remedy = c.getString(0);
                        int grade = c.getInt(1);
                        // Each grade becomes an HTML font tag that the description screen renders:
                        // grade 3 is upper-cased in green, 2 italic in blue, 1 in orange, 0 plain;
                        // e.g. "abc" at grade 3 becomes <font color=#388E3C>ABC</font>. A grade
                        // outside 0 to 3 adds nothing to the list.
                        if (grade == 3) {
                            remedy = "<font color=#388E3C>" + remedy.toUpperCase() + "</font>";
                            arrList.add(remedy);
                        }
                        if (grade == 2) {
                            remedy = "<font color=#536DFE><i>" + remedy + "</i></font>";
                            arrList.add(remedy);
                        }

                        if (grade == 1) {
                            remedy = "<font color=#FF5722>" + remedy + "</font>";
                            arrList.add(remedy);
                        }

                        if (grade == 0) {
                            arrList.add(remedy);
                        }

                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (SQLiteException e) {
        } finally {
            db.close();
            dbHelper.close();
        }
        return arrList;
    }

    /**
     * Returns the descp column of the first row whose word equals the rubric exactly, or null when
     * no row matches or the query fails.
     */
    public String getDescription(String rubric, Context ctx) {
        String descp = null;
        dbHelper = new SqlLiteDbHelper(ctx);
        dbHelper.openDataBase();
        SQLiteDatabase db = null;
        String sqlQuery = "select descp from rubrics where word = ?";

        try {
            db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, new String[]{rubric});
            if (c != null) {
                if (c.moveToFirst()) {
                    descp = c.getString(0);

                }
            }
            c.close();
        } catch (SQLiteException e) {
            // Returns whatever was read, null if nothing; the finally block still closes the
            // database and helper before the method exits.
            return descp;
        } finally {
            db.close();
            dbHelper.close();
        }
        return descp;
    }
}
