package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Turns a resource's content JSON into the object of its category (app, course, folder, group,
 * RSS channel, web page, region, cloud file, topic, note) and back.
 */
public class ResourceUtils {

    public static final String CATA_FOLDER = "100000017";
    public static final String CATA_GROUP = "100000013";

    private static final Gson GSON = new Gson();

    private ResourceUtils() {
    }

    /**
     * The object the content describes, chosen by cataid; null for empty or unparseable content
     * and for categories with no object. Apps and RSS collections get the resource's owner and
     * unit when the content has none.
     */
    public static Object parseContent(Resource resource) {
        if (resource == null || StringUtils.isEmpty(resource.getContent()) || resource.getCataid() == null) {
            return null;
        }
        String cataid = resource.getCataid();
        String content = resource.getContent();
        try {
            if (ResourceCategory.isAppCata(cataid) || StringUtils.isEqual(cataid, ResourceCategory.CATA_BOOKSHELF)
                    || StringUtils.isEqual(cataid, ResourceCategory.CATA_PUBLIC_COURSE)
                    || StringUtils.isEqual(cataid, ResourceCategory.CATA_RESERVED_14)) {
                AppInfo appInfo = GSON.fromJson(content, AppInfo.class);
                if (StringUtils.isEmpty(appInfo.getCataId())) {
                    appInfo.setCataId(cataid);
                }
                if (StringUtils.isEmpty(appInfo.getOwner())) {
                    appInfo.setOwner(resource.getOwner());
                }
                if (StringUtils.isEmpty(appInfo.getUnitId())) {
                    appInfo.setUnitId(resource.getUnitId());
                }
                return appInfo;
            } else if (ResourceCategory.isRssCata(cataid)) {
                RssCollectionsInfo info = GSON.fromJson(content, RssCollectionsInfo.class);
                if (StringUtils.isEmpty(info.getCataId())) {
                    info.setCataId(cataid);
                }
                if (StringUtils.isEmpty(info.getSiteId())) {
                    info.setSiteId(resource.getKey());
                }
                if (StringUtils.isEmpty(info.getOwner())) {
                    info.setOwner(resource.getOwner());
                }
                if (StringUtils.isEmpty(info.getUnitId())) {
                    info.setUnitId(resource.getUnitId());
                }
                return info;
            } else if (StringUtils.isEqual(cataid, ResourceCategory.CATA_COURSE)) {
                JSONObject json = new JSONObject(content);
                if (json.has("course")) {
                    return GSON.fromJson(content, Clazz.class);
                }
                return GSON.fromJson(content, Course.class);
            } else if (StringUtils.isEqual(cataid, CATA_GROUP)) {
                return GSON.fromJson(content, Group.class);
            } else if (StringUtils.isEqual(cataid, "100000015")) {
                return GSON.fromJson(content, ResWeb.class);
            } else if (StringUtils.isEqual(cataid, "100000016")) {
                return GSON.fromJson(content, ResVideo.class);
            } else if (StringUtils.isEqual(cataid, CATA_FOLDER)) {
                return GSON.fromJson(content, FolderInfo.class);
            } else if (StringUtils.isEqual(cataid, "100000018")) {
                return GSON.fromJson(content, Region.class);
            } else if (StringUtils.isEqual(cataid, ResourceCategory.CATA_CLOUD)) {
                return GSON.fromJson(content, YunPan.class);
            } else if (StringUtils.isEqual(cataid, "100000020")) {
                return GSON.fromJson(content, ResTopic.class);
            } else if (StringUtils.isEqual(cataid, "100000021")) {
                return GSON.fromJson(content, ResNote.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getResourceObject(Resource resource) {
        return parseContent(resource);
    }

    public static Object convertResource(Resource resource) {
        return parseContent(resource);
    }

    public static AppInfo toAppInfo(Resource resource) {
        Object o = parseContent(resource);
        return o instanceof AppInfo ? (AppInfo) o : null;
    }

    public static Group toGroup(Resource resource) {
        Object o = parseContent(resource);
        return o instanceof Group ? (Group) o : null;
    }

    public static ResWeb parseResWeb(Resource resource) {
        Object o = parseContent(resource);
        return o instanceof ResWeb ? (ResWeb) o : null;
    }

    /** A course resource is either one class (content with a "course") or a whole course. */
    public static Object getClassOrCourse(Resource resource) {
        if (resource == null || !StringUtils.isEqual(resource.getCataid(), ResourceCategory.CATA_COURSE)) {
            return null;
        }
        return parseContent(resource);
    }

    public static Clazz toClazz(Resource resource) {
        Object o = getClassOrCourse(resource);
        return o instanceof Clazz ? (Clazz) o : null;
    }

    public static Clazz getClazzFromResource(Resource resource) {
        return toClazz(resource);
    }

    public static Clazz resourceToClazz(Resource resource) {
        return toClazz(resource);
    }

    public static Course toCourse(Resource resource) {
        Object o = getClassOrCourse(resource);
        return o instanceof Course ? (Course) o : null;
    }

    /**
     * The folder a folder resource (cataid 100000017) describes; for another resource what its
     * content holds of a folder info (the folder picker compares every excluded item by it), null
     * when the content is no JSON object.
     */
    public static FolderInfo getFolderInfo(Resource resource) {
        if (resource == null) {
            return null;
        }
        if (!StringUtils.isEqual(resource.getCataid(), CATA_FOLDER)) {
            try {
                return GSON.fromJson(resource.getContent(), FolderInfo.class);
            } catch (RuntimeException e) {
                return null;
            }
        }
        Object o = parseContent(resource);
        return o instanceof FolderInfo ? (FolderInfo) o : null;
    }

    public static FolderInfo toFolderInfo(Resource resource) {
        return getFolderInfo(resource);
    }

    public static FolderInfo getFolderFromResource(Resource resource) {
        return getFolderInfo(resource);
    }

    public static FolderInfo toFolder(Resource resource) {
        return getFolderInfo(resource);
    }

    public static FolderInfo getCloudFolder(Resource resource) {
        return getFolderInfo(resource);
    }

    /**
     * A folder resource: key is the folder's cfid, cfid the parent folder's, content the folder
     * as JSON.
     */
    public static Resource folderToResource(FolderInfo folderInfo) {
        Resource resource = new Resource();
        resource.setCataid(CATA_FOLDER);
        resource.setCataName("文件夹");
        resource.setKey(String.valueOf(folderInfo.getCfid()));
        // the folder holding it; the top level (pid 0) is -1, as the app reads it
        resource.setCfid(folderInfo.getPid() > 0 ? folderInfo.getPid() : -1);
        resource.setOwner(folderInfo.getUid());
        resource.setUnitId(folderInfo.getUnitId());
        resource.setContent(GSON.toJson(folderInfo));
        return resource;
    }

    public static Resource fromFolderInfo(FolderInfo folderInfo) {
        return folderToResource(folderInfo);
    }

    public static Resource toResource(FolderInfo folderInfo) {
        return folderToResource(folderInfo);
    }

    public static Resource groupToResource(Group group) {
        Resource resource = new Resource();
        resource.setCataid(CATA_GROUP);
        resource.setCataName("小组");
        resource.setKey(group.getId());
        resource.setContent(GSON.toJson(group));
        return resource;
    }

    /** An app entry as a resource of its category (CATA_APP when it names none), keyed by its app id. */
    public static Resource appToResource(AppInfo appInfo) {
        Resource resource = new Resource();
        resource.setCataid(StringUtils.isEmpty(appInfo.getCataId()) ? ResourceCategory.CATA_APP : appInfo.getCataId());
        resource.setKey(StringUtils.isEmpty(appInfo.getAppId()) ? appInfo.getAid() : appInfo.getAppId());
        resource.setOwner(appInfo.getOwner());
        resource.setUnitId(appInfo.getUnitId());
        resource.setContent(GSON.toJson(appInfo));
        return resource;
    }

    public static Resource fromAppInfo(AppInfo appInfo) {
        return appToResource(appInfo);
    }

    /**
     * The creator's uid a resource's content names (creatorId, creatorUid or uid), or null when
     * it names none or is not JSON.
     */
    public static String parseContentId(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            for (String name : new String[]{"creatorId", "creatorUid", "uid"}) {
                String value = json.optString(name, null);
                if (!StringUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            // not JSON: no creator
        }
        return null;
    }

    public static String getCreatorId(String content) {
        return parseContentId(content);
    }

    public static String getCreatorUid(String content) {
        return parseContentId(content);
    }

    public static String getContentUid(String content) {
        return parseContentId(content);
    }
}
