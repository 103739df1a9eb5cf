package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Zonasi is a Gson model for a zoning record. It carries an id, a sub-zone name, and a polygon
 * given as a list of SubZonasi points with stroke and fill color strings. Through data, the same
 * type also wraps a list of such records. Missing keys leave the matching fields null.
 */
public class Zonasi {

    /**
     * The zoning id is read as a String. A numeric JSON value still binds, because Gson converts
     * it.
     */
    @SerializedName("id_zonasi")
    private String idZonasi;

    @SerializedName("sub_zona")
    private String subZona;

    /**
     * In a list response, records sit here and the outer Zonasi's own fields stay null.
     */
    @SerializedName("data")
    private List<Zonasi> zonasiList;

    /**
     * The key polygon_path maps to a list of SubZonasi elements, so it must be a JSON array of
     * objects.
     */
    @SerializedName("polygon_path")
    private List<SubZonasi> subZonasiList;

    /**
     * The stroke color is stored as the raw string from the server. Nothing in this class parses
     * or validates it.
     */
    @SerializedName("polygon_scolor")
    private String polygonScolor;

    /**
     * The fill color string is kept exactly as received.
     */
    @SerializedName("polygon_fcolor")
    private String polygonFcolor;

    public String getIdZonasi() {
        return idZonasi;
    }

    public void setIdZonasi(String idZonasi) {
        this.idZonasi = idZonasi;
    }

    public String getSubZona() {
        return subZona;
    }

    public void setSubZona(String subZona) {
        this.subZona = subZona;
    }

    public String getPolygonFcolor() {
        return polygonFcolor;
    }

    public void setPolygonFcolor(String polygonFcolor) {
        this.polygonFcolor = polygonFcolor;
    }

    public String getPolygonScolor() {
        return polygonScolor;
    }

    public void setPolygonScolor(String polygonScolor) {
        this.polygonScolor = polygonScolor;
    }

    public List<Zonasi> getZonasiList() {
        return zonasiList;
    }

    public void setZonasiList(List<Zonasi> zonasiList) {
        this.zonasiList = zonasiList;
    }

    public List<SubZonasi> getSubZonasiList() {
        return subZonasiList;
    }

    public void setSubZonasiList(List<SubZonasi> subZonasiList) {
        this.subZonasiList = subZonasiList;
    }
}
