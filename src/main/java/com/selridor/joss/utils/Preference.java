/*
 * Stores and reads string and boolean values in the app's default SharedPreferences, with named
 * getters and setters that each map to one fixed key. Every call fetches the preferences again
 * from the stored Context, so nothing is cached in this object.
 */
package com.selridor.joss.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    private Context context;

    public Preference(Context context){
        this.context = context;
    }

    /**
     * Returns an empty string for a missing key, so callers cannot tell an unset key from a stored
     * empty value.
     */
    public String Read(String DataName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        return settings.getString(DataName, "");
    }

    /**
     * commit writes synchronously before returning, so a Read right afterwards sees the new value;
     * its success flag is ignored.
     */
    public void Write(String DataName,String DataValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DataName, DataValue);
        editor.commit();
    }

    /**
     * If the key holds a string, getBoolean throws ClassCastException, so each key must keep a
     * single type.
     */
    public boolean ReadBoolean(String DataName, boolean DefaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        return settings.getBoolean(DataName, DefaultValue);
    }

    public void WriteBoolean(String DataName, boolean DataValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(DataName, DataValue);
        editor.commit();
    }

    /**
     * Keys are case-sensitive and mixed in style ("nama" and "telp" are lower case, others are
     * capitalised), so new code must use the same spellings.
     */
    public String getNama() {
        return Read("nama");
    }

    public void setNama(String nama) {
        Write("nama",nama);
    }

    public String getToken() {
        return Read("token");
    }

    public void setToken(String token) {
        Write("token",token);
    }

    public String getHostName() {
        return Read("HostName");
    }

    public void setHostName(String HostName) {
        Write("HostName",HostName);
    }

    public String getMacAddress() {
        return Read("MacAddress");
    }

    public void setMacAddress(String MacAddress) {
        Write("MacAddress",MacAddress);
    }

    public String getUserName() {
        return Read("UserName");
    }

    public void setUserName(String UserName) {
        Write("UserName",UserName);
    }

    public String getPassword() {
        return Read("Password");
    }

    public void setPassword(String Password) {
        Write("Password",Password);
    }

    public String getKode() {
        return Read("Kode");
    }

    public void setKode(String Kode) {
        Write("Kode",Kode);
    }

    public String getDeleteCode() {
        return Read("DeleteCode");
    }

    public void setDeleteCode(String DeleteCode) {
        Write("DeleteCode",DeleteCode);
    }

    public String getTelp() {
        return Read("telp");
    }

    public void setTelp(String Telp) {
        Write("telp",Telp);
    }
}
