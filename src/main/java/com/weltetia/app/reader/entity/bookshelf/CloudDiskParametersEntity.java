package com.weltetia.app.reader.entity.bookshelf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The per-document parameters of the cloud disk requests. Each inner entity turns itself into the
 * JSON object that goes into the request's document array.
 */
public class CloudDiskParametersEntity {

    /**
     * One document of the sync request: its name, its OPF MD5 (sign) and its type ("epub"/"pdf").
     */
    public class SynchronizeDocumentsParametersEntity {
        private String name;
        private String sign;
        private String entityType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public JSONObject generoteJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("sign", sign);
            jsonObject.put("entityType", entityType);
            return jsonObject;
        }
    }

    /**
     * One document of the "is it uploaded" query: its server id and its sign.
     */
    public class QueryIsUploadToCloudParametersEntity {
        private long id;
        private String sign;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public JSONObject generoteJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("sign", sign);
            return jsonObject;
        }
    }

    /**
     * One document whose cloud address is set: server id, sign, type, size and address.
     */
    public class SynchronizeDocumentCloudUrlParametersEntitiy {
        private long documentId;
        private String sign;
        private String mediaType;
        private long size;
        private String location;

        public long getDocumentId() {
            return documentId;
        }

        public void setDocumentId(long documentId) {
            this.documentId = documentId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public JSONObject generoteJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("documentId", documentId);
            jsonObject.put("sign", sign);
            jsonObject.put("mediaType", mediaType);
            jsonObject.put("size", size);
            jsonObject.put("location", location);
            return jsonObject;
        }
    }
}
