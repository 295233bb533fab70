package com.weltetia.app.reader.entity.find;

public class Entity {

    public enum RenderType {
        EntityComment
    }
}
