package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata

// Holds the stored function keys, parameter metadata and function metadata for the schema
// functions, along with the map that links each key to its function metadata.
public class SchemaFunctionInventory_Impl : SchemaFunctionInventory {
  /**
   * Unlike every other function group in this class, this group declares no _SCHEMA_KEY field,
   * only its parameter, parameter list and metadata. Any code that walks the groups expecting a
   * key for each one has to account for this.
   */
  private val DELETEPERSONALPLAYLISTS_PARAMETER_1: AppFunctionParameterMetadata

  /**
   * This is the read-only List interface, so no caller can add or remove parameters through this
   * reference, though the type alone does not guarantee that the contents never change.
   */
  private val DELETEPERSONALPLAYLISTS_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val DELETEPERSONALPLAYLISTS: AppFunctionMetadata

  /**
   * Each function group keeps the same order: key, parameter, parameter list, metadata. All of
   * these are vals with no initializer, so each must be assigned exactly once during construction,
   * and the compiler rejects any read before that assignment. A list built from a PARAMETER_1 must
   * therefore be assigned after it, and a metadata value after the list it uses.
   */
  private val PLAYMUSICITEM_SCHEMA_KEY: SchemaFunctionKey

  private val PLAYMUSICITEM_PARAMETER_1: AppFunctionParameterMetadata

  private val PLAYMUSICITEM_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val PLAYMUSICITEM: AppFunctionMetadata

  private val SHOWPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWPERSONALPLAYLIST_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val SHOWPERSONALPLAYLIST: AppFunctionMetadata

  private val PLAYPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val PLAYPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val PLAYPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val PLAYPERSONALPLAYLIST: AppFunctionMetadata

  private val STOPMUSIC_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This group has no STOPMUSIC_PARAMETER_1 field, so this list is the only parameter field it
   * holds, and no single parameter is kept beside it the way other groups keep one.
   */
  private val STOPMUSIC_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STOPMUSIC: AppFunctionMetadata

  private val FINDNEARBYDEVICES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDNEARBYDEVICES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDNEARBYDEVICES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDNEARBYDEVICES: AppFunctionMetadata

  private val SHAREFILESTONEARBYDEVICE_SCHEMA_KEY: SchemaFunctionKey

  private val SHAREFILESTONEARBYDEVICE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHAREFILESTONEARBYDEVICE_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val SHAREFILESTONEARBYDEVICE: AppFunctionMetadata

  private val FINDNOTES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDNOTES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDNOTES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDNOTES: AppFunctionMetadata

  private val CREATENOTE_SCHEMA_KEY: SchemaFunctionKey

  private val CREATENOTE_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATENOTE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATENOTE: AppFunctionMetadata

  private val UPDATENOTE_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATENOTE_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATENOTE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATENOTE: AppFunctionMetadata

  private val DELETENOTES_SCHEMA_KEY: SchemaFunctionKey

  private val DELETENOTES_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETENOTES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETENOTES: AppFunctionMetadata

  private val SHOWNOTE_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWNOTE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWNOTE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWNOTE: AppFunctionMetadata

  private val GETNOTES_SCHEMA_KEY: SchemaFunctionKey

  private val GETNOTES_PARAMETER_1: AppFunctionParameterMetadata

  private val GETNOTES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETNOTES: AppFunctionMetadata

  private val FINDFOLDERS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDFOLDERS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDFOLDERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDFOLDERS: AppFunctionMetadata

  private val CREATEFOLDER_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEFOLDER_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEFOLDER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEFOLDER: AppFunctionMetadata

  private val UPDATEFOLDER_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEFOLDER_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEFOLDER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEFOLDER: AppFunctionMetadata

  private val DELETEFOLDERS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEFOLDERS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEFOLDERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEFOLDERS: AppFunctionMetadata

  private val GETPERSONS_SCHEMA_KEY: SchemaFunctionKey

  private val GETPERSONS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETPERSONS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETPERSONS: AppFunctionMetadata

  private val FINDPERSONS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDPERSONS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDPERSONS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDPERSONS: AppFunctionMetadata

  private val CREATEPERSON_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEPERSON_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEPERSON_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEPERSON: AppFunctionMetadata

  private val SHOWPERSON_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWPERSON_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWPERSON_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWPERSON: AppFunctionMetadata

  private val UPDATEPERSON_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEPERSON_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEPERSON_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEPERSON: AppFunctionMetadata

  private val DELETEPERSONS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEPERSONS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEPERSONS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEPERSONS: AppFunctionMetadata

  private val FINDCALLRECORDS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDCALLRECORDS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDCALLRECORDS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDCALLRECORDS: AppFunctionMetadata

  private val MAKECALL_SCHEMA_KEY: SchemaFunctionKey

  private val MAKECALL_PARAMETER_1: AppFunctionParameterMetadata

  private val MAKECALL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val MAKECALL: AppFunctionMetadata

  private val DELETECALLRECORDS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETECALLRECORDS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETECALLRECORDS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETECALLRECORDS: AppFunctionMetadata

  private val ACCEPTCALL_SCHEMA_KEY: SchemaFunctionKey

  private val ACCEPTCALL_PARAMETER_1: AppFunctionParameterMetadata

  private val ACCEPTCALL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val ACCEPTCALL: AppFunctionMetadata

  private val REJECTCALL_SCHEMA_KEY: SchemaFunctionKey

  /**
   * Like STOPMUSIC and STOPVIDEO, this group declares no PARAMETER_1 field, so this list is its
   * only parameter field.
   */
  private val REJECTCALL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val REJECTCALL: AppFunctionMetadata

  private val SHOWCALLRECORD_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWCALLRECORD_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWCALLRECORD_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWCALLRECORD: AppFunctionMetadata

  private val ADDTOBLOCKLIST_SCHEMA_KEY: SchemaFunctionKey

  private val ADDTOBLOCKLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val ADDTOBLOCKLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val ADDTOBLOCKLIST: AppFunctionMetadata

  private val FINDMEDIAITEMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDMEDIAITEMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDMEDIAITEMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDMEDIAITEMS: AppFunctionMetadata

  private val UPDATEMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEMEDIAITEM: AppFunctionMetadata

  private val STRAIGHTENMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey

  private val STRAIGHTENMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata

  private val STRAIGHTENMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STRAIGHTENMEDIAITEM: AppFunctionMetadata

  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val SHOWMEDIAITEMSTRAIGHTENEDITOR: AppFunctionMetadata

  private val SETMEDIAITEMFILTER_SCHEMA_KEY: SchemaFunctionKey

  private val SETMEDIAITEMFILTER_PARAMETER_1: AppFunctionParameterMetadata

  private val SETMEDIAITEMFILTER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SETMEDIAITEMFILTER: AppFunctionMetadata

  private val SHOWMEDIAITEMFILTEREDITOR_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWMEDIAITEMFILTEREDITOR_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWMEDIAITEMFILTEREDITOR_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val SHOWMEDIAITEMFILTEREDITOR: AppFunctionMetadata

  private val SHOWMEDIAITEM_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWMEDIAITEM_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWMEDIAITEM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWMEDIAITEM: AppFunctionMetadata

  private val GETMEDIAITEMCONTENTURI_SCHEMA_KEY: SchemaFunctionKey

  private val GETMEDIAITEMCONTENTURI_PARAMETER_1: AppFunctionParameterMetadata

  private val GETMEDIAITEMCONTENTURI_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETMEDIAITEMCONTENTURI: AppFunctionMetadata

  private val FINDALBUMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDALBUMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDALBUMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDALBUMS: AppFunctionMetadata

  private val CREATEALBUM_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEALBUM_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEALBUM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEALBUM: AppFunctionMetadata

  private val UPDATEALBUM_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEALBUM_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEALBUM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEALBUM: AppFunctionMetadata

  private val SHOWALBUM_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWALBUM_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWALBUM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWALBUM: AppFunctionMetadata

  private val FINDTASKS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTASKS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTASKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTASKS: AppFunctionMetadata

  private val GETTASKS_SCHEMA_KEY: SchemaFunctionKey

  private val GETTASKS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETTASKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETTASKS: AppFunctionMetadata

  private val CREATETASK_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETASK_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETASK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETASK: AppFunctionMetadata

  private val UPDATETASK_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATETASK_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATETASK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATETASK: AppFunctionMetadata

  private val DELETETASKS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETETASKS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETETASKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETETASKS: AppFunctionMetadata

  private val SHOWTASK_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTASK_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTASK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTASK: AppFunctionMetadata

  private val FINDTASKCATEGORIES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTASKCATEGORIES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTASKCATEGORIES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTASKCATEGORIES: AppFunctionMetadata

  private val CREATETASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETASKCATEGORY: AppFunctionMetadata

  private val UPDATETASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATETASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATETASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATETASKCATEGORY: AppFunctionMetadata

  private val DELETETASKCATEGORIES_SCHEMA_KEY: SchemaFunctionKey

  private val DELETETASKCATEGORIES_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETETASKCATEGORIES_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val DELETETASKCATEGORIES: AppFunctionMetadata

  private val SHOWTASKCATEGORY_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTASKCATEGORY_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTASKCATEGORY_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTASKCATEGORY: AppFunctionMetadata

  private val GETTRANSCRIPTS_SCHEMA_KEY: SchemaFunctionKey

  private val GETTRANSCRIPTS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETTRANSCRIPTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETTRANSCRIPTS: AppFunctionMetadata

  private val PLAYVIDEO_SCHEMA_KEY: SchemaFunctionKey

  private val PLAYVIDEO_PARAMETER_1: AppFunctionParameterMetadata

  private val PLAYVIDEO_PARAMETERS: List<AppFunctionParameterMetadata>

  private val PLAYVIDEO: AppFunctionMetadata

  private val STOPVIDEO_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This group has no STOPVIDEO_PARAMETER_1 field, so this list is the only parameter field it
   * holds.
   */
  private val STOPVIDEO_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STOPVIDEO: AppFunctionMetadata

  private val FINDVIDEOS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDVIDEOS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDVIDEOS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDVIDEOS: AppFunctionMetadata

  private val GETVIDEOCONTENTURI_SCHEMA_KEY: SchemaFunctionKey

  private val GETVIDEOCONTENTURI_PARAMETER_1: AppFunctionParameterMetadata

  private val GETVIDEOCONTENTURI_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETVIDEOCONTENTURI: AppFunctionMetadata

  /**
   * One metadata entry per key: a Map holds a single value for each key, so if two functions were
   * given keys that are equal under SchemaFunctionKey's equals(), the later entry would silently
   * replace the earlier one. Every key must therefore stay distinct, and adding a function means
   * adding its key and metadata here as a pair.
   */
  private val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata>

}
