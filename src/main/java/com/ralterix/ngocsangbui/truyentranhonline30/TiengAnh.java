package com.ralterix.ngocsangbui.truyentranhonline30;

public class TiengAnh {
    String tenkhhoahoc, hinhanh, url, chuong;

    public TiengAnh(String tenkhhoahoc, String hinhanh, String url, String chuong) {
        this.tenkhhoahoc = tenkhhoahoc;
        this.hinhanh = hinhanh;
        this.url = url;
        this.chuong = chuong;
    }
}
