package com.torravel.shanduo.data.response;

public class DateDetailResponse {
}
