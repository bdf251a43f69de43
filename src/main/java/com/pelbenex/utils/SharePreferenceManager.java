/*
 * Static key-value store over one private SharedPreferences file. Each stored item has a private
 * key constant, a typed setter and, for many keys, a matching getter. Setters write through apply,
 * which updates the shared in-memory map at once and saves to disk in the background, so a getter
 * called right after sees the new value before the file is written. Int getters fall back to 0 and
 * boolean getters to false. Several keys are write-only here: they have a setter but no getter.
 */
package com.pelbenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values, backed by SharedPreferences. JGApplication calls
 * init once; strings are "" when unset, except the bottom tab index, which is null.
 */
public class SharePreferenceManager {
    /**
     * Null until init runs. Every accessor dereferences it, so a call before init throws
     * NullPointerException. Because it is static, one file serves the whole process.
     */
    private static SharedPreferences sp;

    /**
     * These strings are the names on disk. Renaming one leaves values saved under the old name
     * unread, and two constants must not share a string unless they also share a type.
     */
    private static final String CACHEDPSW = "CachedPsw";
    private static final String CACHEDAVATARPATH = "CachedAvatarPath";
    private static final String REGISTERNAME = "RegisterName";
    private static final String REGISTEPASS = "RegistePass";
    private static final String MOCISGUIDE = "MocIsGuide";
    private static final String MOCISOP = "MocIsOP";
    private static final String MOCISSALES = "MocIsSales";
    private static final String MOCISSERVER = "MocIsServer";
    private static final String MOCISSERVERMANAGE = "MocIsServerManage";
    private static final String MOCISDAIBAN = "MocIsdaiban";
    private static final String MOCLEVELID = "MocLevelID";
    private static final String MOCSAVEDATABYKEY = "MocSaveDataByKey";
    private static final String MOC_ISKF = "Moc_iskf";
    private static final String MOC_ISXS = "Moc_isxs";
    private static final String MOCACCOUNTID = "MocaccountId";
    private static final String MOCAPITOKEN = "Mocapitoken";
    private static final String MOCBACKAPP = "Mocbackapp";
    private static final String MOCBACKURL = "Mocbackurl";
    private static final String MOCBACKVALUE = "Mocbackvalue";
    private static final String MOCBOTTOMINDEX = "Mocbottomindex";
    private static final String MOCCELL = "Moccell";
    private static final String MOCCOOKIEJH = "Moccookiejh";
    private static final String MOCCOUNT1 = "Moccount1";
    private static final String MOCCOUNT2 = "Moccount2";
    private static final String MOCCOUNT3 = "Moccount3";
    private static final String MOCCOUNT4 = "Moccount4";
    private static final String MOCCOUNT5 = "Moccount5";
    private static final String MOCCOUNT6 = "Moccount6";
    private static final String MOCCOUNT7 = "Moccount7";
    private static final String MOCCOUNT8 = "Moccount8";
    private static final String MOCDAIBAN = "Mocdaiban";
    private static final String MOCDAIBAN1 = "Mocdaiban1";
    private static final String MOCDEPID = "Mocdepid";
    private static final String MOCDHFGZBG = "Mocdhfgzbg";
    private static final String MOCERPSESSION = "Mocerpsession";
    private static final String MOCGZSQ = "Mocgzsq";
    private static final String MOCHEADPIC = "Mocheadpic";
    private static final String MOCHEADWIDTH = "Mocheadwidth";
    private static final String MOCID = "Mocid";
    private static final String MOCPERSONID = "MocpersonID";
    private static final String MOCPWD = "Mocpwd";
    private static final String MOCQUNAME = "Mocquname";
    private static final String MOCTESTAPP = "Moctestapp";
    private static final String MOCTOKEN = "Moctoken";
    private static final String MOCUID = "Mocuid";
    private static final String MOCUNAME = "Mocuname";
    private static final String MOCUSERJIHE = "Mocuserjihe";
    private static final String MOCZTADR = "Mocztadr";
    private static final String MOCZW = "Moczw";
    private static final String MOC_RPCTOKEN = "Moc_RPCtoken";

    /**
     * MODE_PRIVATE keeps the file to this app. getSharedPreferences returns the same instance for
     * the same name within a process, and calling init again with another name repoints every
     * accessor to that file.
     */
    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Write-only here, like the three setters below it: nothing in this class reads CachedPsw,
     * CachedAvatarPath, RegisterName or RegistePass back.
     */
    public static void setCachedPsw(String value) {
        // Each setter makes its own Editor and apply, so setting several keys in a row queues
        // several separate writes, and apply reports no failure to the caller.
        sp.edit().putString(CACHEDPSW, value).apply();
    }

    public static void setCachedAvatarPath(String value) {
        sp.edit().putString(CACHEDAVATARPATH, value).apply();
    }

    public static void setRegisterName(String value) {
        sp.edit().putString(REGISTERNAME, value).apply();
    }

    public static void setRegistePass(String value) {
        sp.edit().putString(REGISTEPASS, value).apply();
    }

    /**
     * Int flag keys are written with putInt and read with getInt. Reading a key with a type other
     * than the one it was written with makes SharedPreferences throw ClassCastException, so each
     * key must keep one type.
     */
    public static void setMocIsGuide(int value) {
        sp.edit().putInt(MOCISGUIDE, value).apply();
    }

    /**
     * 0 is both the default and a value that can be stored, so a stored 0 cannot be told apart
     * from an unset flag.
     */
    public static int getMocIsGuide() {
        return sp.getInt(MOCISGUIDE, 0);
    }

    /**
     * MocIsOP, MocIsSales, MocIsServer and MocIsServerManage follow the same int pattern, each
     * reading 0 when unset.
     */
    public static void setMocIsOP(int value) {
        sp.edit().putInt(MOCISOP, value).apply();
    }

    public static int getMocIsOP() {
        return sp.getInt(MOCISOP, 0);
    }

    public static void setMocIsSales(int value) {
        sp.edit().putInt(MOCISSALES, value).apply();
    }

    public static int getMocIsSales() {
        return sp.getInt(MOCISSALES, 0);
    }

    public static void setMocIsServer(int value) {
        sp.edit().putInt(MOCISSERVER, value).apply();
    }

    public static int getMocIsServer() {
        return sp.getInt(MOCISSERVER, 0);
    }

    public static void setMocIsServerManage(int value) {
        sp.edit().putInt(MOCISSERVERMANAGE, value).apply();
    }

    public static int getMocIsServerManage() {
        return sp.getInt(MOCISSERVERMANAGE, 0);
    }

    /**
     * Unlike the MocIs flags above, this one is a string, and it has no getter here.
     */
    public static void setMocIsdaiban(String value) {
        sp.edit().putString(MOCISDAIBAN, value).apply();
    }

    /**
     * Because an unset string reads the same as one stored empty, callers cannot tell the two
     * apart.
     */
    public static void setMocLevelID(String value) {
        sp.edit().putString(MOCLEVELID, value).apply();
    }

    public static String getMocLevelID() {
        return sp.getString(MOCLEVELID, "");
    }

    public static void setMocSaveDataByKey(String value) {
        sp.edit().putString(MOCSAVEDATABYKEY, value).apply();
    }

    public static String getMocSaveDataByKey() {
        return sp.getString(MOCSAVEDATABYKEY, "");
    }

    /**
     * Boolean keys use putBoolean and getBoolean and read false when unset.
     */
    public static void setMoc_iskf(boolean value) {
        sp.edit().putBoolean(MOC_ISKF, value).apply();
    }

    public static boolean getMoc_iskf() {
        return sp.getBoolean(MOC_ISKF, false);
    }

    public static void setMoc_isxs(boolean value) {
        sp.edit().putBoolean(MOC_ISXS, value).apply();
    }

    public static boolean getMoc_isxs() {
        return sp.getBoolean(MOC_ISXS, false);
    }

    public static void setMocaccountId(String value) {
        sp.edit().putString(MOCACCOUNTID, value).apply();
    }

    public static String getMocaccountId() {
        return sp.getString(MOCACCOUNTID, "");
    }

    public static void setMocapitoken(String value) {
        sp.edit().putString(MOCAPITOKEN, value).apply();
    }

    public static String getMocapitoken() {
        return sp.getString(MOCAPITOKEN, "");
    }

    public static void setMocbackapp(String value) {
        sp.edit().putString(MOCBACKAPP, value).apply();
    }

    public static String getMocbackapp() {
        return sp.getString(MOCBACKAPP, "");
    }

    /**
     * Mocbackurl and Mocbackvalue have setters only, and nothing here reads them back.
     */
    public static void setMocbackurl(String value) {
        sp.edit().putString(MOCBACKURL, value).apply();
    }

    public static void setMocbackvalue(String value) {
        sp.edit().putString(MOCBACKVALUE, value).apply();
    }

    /**
     * Stored as a string: Moc_MainController writes the page position, so 1 becomes "1".
     */
    public static void setMocbottomindex(String value) {
        sp.edit().putString(MOCBOTTOMINDEX, value).apply();
    }

    public static String getMocbottomindex() {
        // The default is null rather than an empty string, so a reader must check for null before
        // parsing the value as a number.
        return sp.getString(MOCBOTTOMINDEX, null);
    }

    public static void setMoccell(String value) {
        sp.edit().putString(MOCCELL, value).apply();
    }

    public static void setMoccookiejh(String value) {
        sp.edit().putString(MOCCOOKIEJH, value).apply();
    }

    public static String getMoccookiejh() {
        return sp.getString(MOCCOOKIEJH, "");
    }

    /**
     * Eight numbered int counters, Moccount1 to Moccount8, each with a setter and a getter that
     * returns 0 when unset. The number in each method name is part of its key, so setMoccount3
     * writes "Moccount3".
     */
    public static void setMoccount1(int value) {
        sp.edit().putInt(MOCCOUNT1, value).apply();
    }

    public static int getMoccount1() {
        return sp.getInt(MOCCOUNT1, 0);
    }

    public static void setMoccount2(int value) {
        sp.edit().putInt(MOCCOUNT2, value).apply();
    }

    public static int getMoccount2() {
        return sp.getInt(MOCCOUNT2, 0);
    }

    public static void setMoccount3(int value) {
        sp.edit().putInt(MOCCOUNT3, value).apply();
    }

    public static int getMoccount3() {
        return sp.getInt(MOCCOUNT3, 0);
    }

    public static void setMoccount4(int value) {
        sp.edit().putInt(MOCCOUNT4, value).apply();
    }

    public static int getMoccount4() {
        return sp.getInt(MOCCOUNT4, 0);
    }

    public static void setMoccount5(int value) {
        sp.edit().putInt(MOCCOUNT5, value).apply();
    }

    public static int getMoccount5() {
        return sp.getInt(MOCCOUNT5, 0);
    }

    public static void setMoccount6(int value) {
        sp.edit().putInt(MOCCOUNT6, value).apply();
    }

    public static int getMoccount6() {
        return sp.getInt(MOCCOUNT6, 0);
    }

    public static void setMoccount7(int value) {
        sp.edit().putInt(MOCCOUNT7, value).apply();
    }

    public static int getMoccount7() {
        return sp.getInt(MOCCOUNT7, 0);
    }

    public static void setMoccount8(int value) {
        sp.edit().putInt(MOCCOUNT8, value).apply();
    }

    public static int getMoccount8() {
        return sp.getInt(MOCCOUNT8, 0);
    }

    public static void setMocdaiban(String value) {
        sp.edit().putString(MOCDAIBAN, value).apply();
    }

    /**
     * AppStart polls this getter until it returns a non-empty value, which tells it that sign-in
     * data has been stored.
     */
    public static String getMocdaiban() {
        return sp.getString(MOCDAIBAN, "");
    }

    public static void setMocdaiban1(String value) {
        sp.edit().putString(MOCDAIBAN1, value).apply();
    }

    public static String getMocdaiban1() {
        return sp.getString(MOCDAIBAN1, "");
    }

    /**
     * Mocdepid, Mocdhfgzbg and Mocgzsq are write-only in this class.
     */
    public static void setMocdepid(String value) {
        sp.edit().putString(MOCDEPID, value).apply();
    }

    public static void setMocdhfgzbg(String value) {
        sp.edit().putString(MOCDHFGZBG, value).apply();
    }

    /**
     * HttpUtils.submitPostDataCookie reads this value back and sends it as the erp_session cookie
     * when its withCookie argument is 1.
     */
    public static void setMocerpsession(String value) {
        sp.edit().putString(MOCERPSESSION, value).apply();
    }

    /**
     * Reads from the in-memory map on the calling thread, so calling it once per request is cheap.
     */
    public static String getMocerpsession() {
        return sp.getString(MOCERPSESSION, "");
    }

    public static void setMocgzsq(String value) {
        sp.edit().putString(MOCGZSQ, value).apply();
    }

    public static void setMocheadpic(String value) {
        sp.edit().putString(MOCHEADPIC, value).apply();
    }

    /**
     * Stored as an int, unlike the Mocheadpic string just above it.
     */
    public static void setMocheadwidth(int value) {
        sp.edit().putInt(MOCHEADWIDTH, value).apply();
    }

    public static int getMocheadwidth() {
        return sp.getInt(MOCHEADWIDTH, 0);
    }

    public static void setMocid(String value) {
        sp.edit().putString(MOCID, value).apply();
    }

    public static String getMocid() {
        return sp.getString(MOCID, "");
    }

    public static void setMocpersonID(String value) {
        sp.edit().putString(MOCPERSONID, value).apply();
    }

    public static String getMocpersonID() {
        return sp.getString(MOCPERSONID, "");
    }

    /**
     * The value is stored exactly as given, with no transformation.
     */
    public static void setMocpwd(String value) {
        sp.edit().putString(MOCPWD, value).apply();
    }

    public static String getMocpwd() {
        return sp.getString(MOCPWD, "");
    }

    /**
     * Mocquname has only a setter, while Moctestapp below it also has a getter.
     */
    public static void setMocquname(String value) {
        sp.edit().putString(MOCQUNAME, value).apply();
    }

    public static void setMoctestapp(String value) {
        sp.edit().putString(MOCTESTAPP, value).apply();
    }

    public static String getMoctestapp() {
        return sp.getString(MOCTESTAPP, "");
    }

    /**
     * Moctoken is a separate key from Mocapitoken and Moc_RPCtoken, and writing one does not
     * change the others.
     */
    public static void setMoctoken(String value) {
        sp.edit().putString(MOCTOKEN, value).apply();
    }

    public static String getMoctoken() {
        return sp.getString(MOCTOKEN, "");
    }

    public static void setMocuid(String value) {
        sp.edit().putString(MOCUID, value).apply();
    }

    public static String getMocuid() {
        return sp.getString(MOCUID, "");
    }

    public static void setMocuname(String value) {
        sp.edit().putString(MOCUNAME, value).apply();
    }

    public static String getMocuname() {
        return sp.getString(MOCUNAME, "");
    }

    public static void setMocuserjihe(String value) {
        sp.edit().putString(MOCUSERJIHE, value).apply();
    }

    public static String getMocuserjihe() {
        return sp.getString(MOCUSERJIHE, "");
    }

    /**
     * The last write-only pair: Mocztadr and Moczw.
     */
    public static void setMocztadr(String value) {
        sp.edit().putString(MOCZTADR, value).apply();
    }

    public static void setMoczw(String value) {
        sp.edit().putString(MOCZW, value).apply();
    }

    // LoginController stores the RPC session cookie under this name and the screens read it as
    // getMoc_RPCtoken: one value.
    public static void setMocRPCtoken(String value) {
        sp.edit().putString(MOC_RPCTOKEN, value).apply();
    }

    public static String getMoc_RPCtoken() {
        return sp.getString(MOC_RPCTOKEN, "");
    }
}
