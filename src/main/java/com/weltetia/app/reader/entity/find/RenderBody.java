package com.weltetia.app.reader.entity.find;

public class RenderBody {
}
