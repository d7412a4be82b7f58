/*
 * Holds one comic row: its name, cover image URL, page URL and chapter label.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

public class TiengAnh {
    String tentruyen, hinhanh, url, chuong;

    public TiengAnh(String tentruyen, String hinhanh, String url, String chuong) {
        this.tentruyen = tentruyen;
        this.hinhanh = hinhanh;
        this.url = url;
        this.chuong = chuong;
    }
}
