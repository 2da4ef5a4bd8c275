package com.elnoren.mobile.note.db;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 附件列表的 JSON 反序列化类型
class NoteAttachmentType extends TypeToken<ArrayList<Attachment>> {
}
