package com.torravel.shanduo.data.response;

public class AliResponse {
}
