/*
 * Builds a fixed inventory of AppFunctionMetadata entries when the class is constructed and
 * exposes it as schemaFunctionMap, keyed by SchemaFunctionKey. For each schema function, the init
 * block creates a key, usually one AppFunctionParameterMetadata wrapping an
 * AppFunctionDataTypeMetadata, a parameter list, a local return-type AppFunctionDataTypeMetadata,
 * and then the AppFunctionMetadata that joins the id, that list and that return type. Every value
 * is a literal, so nothing depends on input. The only shared objects are the single empty
 * parameter list reused by the parameterless functions. The map is assembled as the last step of
 * init, because it reads every field. Nothing in the class changes after construction.
 */
package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.schema.agent.internal.SchemaFunctionInventory.SchemaFunctionKey

/**
 * Each instance rebuilds every key, parameter, data type and metadata object in its constructor,
 * so constructing this class several times repeats all of that work and produces separate but
 * equal-looking tables. The interface supplies only the schemaFunctionMap contract; everything
 * else here is private.
 */
class SchemaFunctionInventory_Impl : SchemaFunctionInventory {
  /**
   * The first key is assigned at its declaration rather than in init. Property initializers and
   * the init block run in textual order, so this key already exists when the map at the end of
   * init reads it. Every key in this class passes a category string, a function name and the
   * number 1, in that order.
   */
  private val SHOWSITE_SCHEMA_KEY: SchemaFunctionKey = SchemaFunctionKey("browser", "showSite", 1)

  /**
   * The data type id is the function id
   * "com.google.android.appfunctions.schema.common.v1.browser#showSite" followed by
   * "#PARAMETER_TYPE"; every parameter type here follows that rule. Code 3 is paired with the
   * class name ShowSiteParams, and each data type in this class that passes 3 also passes a
   * non-null class name. The first and third arguments repeat the same name "showSiteParams".
   */
  private val SHOWSITE_PARAMETER_1: AppFunctionParameterMetadata =
      AppFunctionParameterMetadata(
          "showSiteParams",
          "androidx.appsearch.functions",
          "showSiteParams",
          "SHOWSITE_PARAMETER_DESCRIPTION_TEMPLATE",
          AppFunctionDataTypeMetadata(
              "com.google.android.appfunctions.schema.common.v1.browser#showSite#PARAMETER_TYPE",
              "androidx.appsearch.functions",
              3,
              false,
              false,
              "com.google.android.appfunctions.schema.common.v1.browser.ShowSiteParams",
          ),
      )

  /**
   * This list has an initializer, and it sits above the init block, so it is already assigned when
   * init passes it into SHOWSITE. The other functions' lists are assigned inside init and have to
   * follow their own PARAMETER_1 assignment.
   */
  private val SHOWSITE_PARAMETERS: List<AppFunctionParameterMetadata> =
      listOf(SHOWSITE_PARAMETER_1)

  /**
   * This field and every later field without an initializer must be assigned exactly once in init.
   * Kotlin rejects both reading one of them before its assignment and leaving one unassigned when
   * the constructor ends.
   */
  private val SHOWSITE: AppFunctionMetadata

  /**
   * From here on, each function with one parameter has four fields: a key, PARAMETER_1, a
   * PARAMETERS list and the metadata. The return type has no field because init builds it as a
   * local value used only once.
   */
  private val SHOWBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWBOOKMARK: AppFunctionMetadata

  private val GETHISTORIES_SCHEMA_KEY: SchemaFunctionKey

  private val GETHISTORIES_PARAMETER_1: AppFunctionParameterMetadata

  private val GETHISTORIES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETHISTORIES: AppFunctionMetadata

  private val FINDBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDBOOKMARKS: AppFunctionMetadata

  private val CREATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEBOOKMARK: AppFunctionMetadata

  private val UPDATEBOOKMARK_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEBOOKMARK_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEBOOKMARK_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEBOOKMARK: AppFunctionMetadata

  private val DELETEBOOKMARKS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEBOOKMARKS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEBOOKMARKS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEBOOKMARKS: AppFunctionMetadata

  private val FINDTABS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTABS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTABS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTABS: AppFunctionMetadata

  private val SHOWTAB_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTAB_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTAB_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTAB: AppFunctionMetadata

  private val CLOSETABS_SCHEMA_KEY: SchemaFunctionKey

  private val CLOSETABS_PARAMETER_1: AppFunctionParameterMetadata

  private val CLOSETABS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CLOSETABS: AppFunctionMetadata

  /**
   * These are the fields for the six functions whose keys use the category "calendar": findEvents,
   * getEvents, createEvent, updateEvent, deleteEvents and showEvent. Their ids use the package
   * segment "calendar".
   */
  private val FINDEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDEVENTS: AppFunctionMetadata

  private val GETEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val GETEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETEVENTS: AppFunctionMetadata

  private val CREATEEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEEVENT: AppFunctionMetadata

  private val UPDATEEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEEVENT: AppFunctionMetadata

  private val DELETEEVENTS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEEVENTS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEEVENTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEEVENTS: AppFunctionMetadata

  private val SHOWEVENT_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWEVENT_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWEVENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWEVENT: AppFunctionMetadata

  /**
   * The two camera functions, scanDocument and takePhoto, each take a params object and return the
   * no-class code 9 data type.
   */
  private val SCANDOCUMENT_SCHEMA_KEY: SchemaFunctionKey

  private val SCANDOCUMENT_PARAMETER_1: AppFunctionParameterMetadata

  private val SCANDOCUMENT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SCANDOCUMENT: AppFunctionMetadata

  private val TAKEPHOTO_SCHEMA_KEY: SchemaFunctionKey

  private val TAKEPHOTO_PARAMETER_1: AppFunctionParameterMetadata

  private val TAKEPHOTO_PARAMETERS: List<AppFunctionParameterMetadata>

  private val TAKEPHOTO: AppFunctionMetadata

  /**
   * The clock category has the most entries in this class, 18 of them: seven alarm functions,
   * seven timer functions and four stopwatch functions. The stopwatch functions have no
   * PARAMETER_1 field.
   */
  private val CREATEALARM_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEALARM: AppFunctionMetadata

  private val CREATEALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEALARMS: AppFunctionMetadata

  private val FINDALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDALARMS: AppFunctionMetadata

  private val GETALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val GETALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETALARMS: AppFunctionMetadata

  private val UPDATEALARM_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEALARM: AppFunctionMetadata

  private val DELETEALARMS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEALARMS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEALARMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEALARMS: AppFunctionMetadata

  private val SHOWALARM_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWALARM_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWALARM_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWALARM: AppFunctionMetadata

  private val CREATETIMER_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETIMER: AppFunctionMetadata

  private val CREATETIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val CREATETIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATETIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATETIMERS: AppFunctionMetadata

  private val FINDTIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDTIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDTIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDTIMERS: AppFunctionMetadata

  private val GETTIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val GETTIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val GETTIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETTIMERS: AppFunctionMetadata

  private val UPDATETIMER_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATETIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATETIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATETIMER: AppFunctionMetadata

  private val DELETETIMERS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETETIMERS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETETIMERS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETETIMERS: AppFunctionMetadata

  private val SHOWTIMER_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWTIMER_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWTIMER_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWTIMER: AppFunctionMetadata

  /**
   * startStopwatch has no PARAMETER_1 field. Its parameter list is the empty list created in init,
   * and stopStopwatch, resetStopwatch, showStopwatch, stopMusic, rejectCall and stopVideo later
   * reuse that same list instance.
   */
  private val STARTSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This field ends up holding the empty list that starts the sharing chain. Giving startStopwatch
   * a parameter would therefore change the parameter list of all seven parameterless functions
   * unless the later assignments are changed as well.
   */
  private val STARTSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STARTSTOPWATCH: AppFunctionMetadata

  private val STOPSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This field is assigned from STARTSTOPWATCH_PARAMETERS, so it can only be set after that field
   * in init.
   */
  private val STOPSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STOPSTOPWATCH: AppFunctionMetadata

  private val RESETSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This field is assigned from STOPSTOPWATCH_PARAMETERS and is the third link in the chain of the
   * shared empty list.
   */
  private val RESETSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val RESETSTOPWATCH: AppFunctionMetadata

  private val SHOWSTOPWATCH_SCHEMA_KEY: SchemaFunctionKey

  /**
   * This field is assigned from RESETSTOPWATCH_PARAMETERS. stopMusic in turn copies it, which
   * carries the same list instance into the music category.
   */
  private val SHOWSTOPWATCH_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWSTOPWATCH: AppFunctionMetadata

  /**
   * These are the seven email-category functions. Six of them deal with the Email class, and
   * findAccounts returns Account.
   */
  private val FINDEMAILS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDEMAILS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDEMAILS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDEMAILS: AppFunctionMetadata

  private val CREATEEMAILDRAFT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEEMAILDRAFT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEEMAILDRAFT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEEMAILDRAFT: AppFunctionMetadata

  private val SENDEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val SENDEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val SENDEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SENDEMAIL: AppFunctionMetadata

  private val DELETEEMAILS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEEMAILS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEEMAILS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEEMAILS: AppFunctionMetadata

  private val UPDATEEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEEMAIL: AppFunctionMetadata

  private val SHOWEMAIL_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWEMAIL_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWEMAIL_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWEMAIL: AppFunctionMetadata

  private val FINDACCOUNTS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDACCOUNTS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDACCOUNTS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDACCOUNTS: AppFunctionMetadata

  /**
   * These are the three files functions. Two of them take the same single-id parameter name,
   * "fileId", but each builds its own parameter object.
   */
  private val FINDFILES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDFILES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDFILES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDFILES: AppFunctionMetadata

  private val SHOWFILE_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWFILE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWFILE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWFILE: AppFunctionMetadata

  private val GETFILECONTENTURI_SCHEMA_KEY: SchemaFunctionKey

  private val GETFILECONTENTURI_PARAMETER_1: AppFunctionParameterMetadata

  private val GETFILECONTENTURI_PARAMETERS: List<AppFunctionParameterMetadata>

  private val GETFILECONTENTURI: AppFunctionMetadata

  /**
   * The two maps functions both take params objects. findDirections is the only find function in
   * this class whose return type has the list flag off.
   */
  private val FINDPLACES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDPLACES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDPLACES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDPLACES: AppFunctionMetadata

  private val FINDDIRECTIONS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDDIRECTIONS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDDIRECTIONS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDDIRECTIONS: AppFunctionMetadata

  /**
   * These are the seven messages functions. createAndShowMessageDraft reuses sendMessage's
   * parameter class.
   */
  private val SENDMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val SENDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val SENDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SENDMESSAGE: AppFunctionMetadata

  private val CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEANDSHOWMESSAGEDRAFT_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEANDSHOWMESSAGEDRAFT: AppFunctionMetadata

  private val FINDMESSAGES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDMESSAGES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDMESSAGES: AppFunctionMetadata

  private val REPLYMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val REPLYMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val REPLYMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val REPLYMESSAGE: AppFunctionMetadata

  private val DELETEMESSAGES_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEMESSAGES_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEMESSAGES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val DELETEMESSAGES: AppFunctionMetadata

  private val FORWARDMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val FORWARDMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val FORWARDMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FORWARDMESSAGE: AppFunctionMetadata

  private val SHOWMESSAGE_SCHEMA_KEY: SchemaFunctionKey

  private val SHOWMESSAGE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHOWMESSAGE_PARAMETERS: List<AppFunctionParameterMetadata>

  private val SHOWMESSAGE: AppFunctionMetadata

  /**
   * These are the eight music functions. The three delete and play actions return code 0, and
   * stopMusic takes no parameter.
   */
  private val FINDMUSICITEMS_SCHEMA_KEY: SchemaFunctionKey

  private val FINDMUSICITEMS_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDMUSICITEMS_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDMUSICITEMS: AppFunctionMetadata

  private val CREATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val CREATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val CREATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val CREATEPERSONALPLAYLIST: AppFunctionMetadata

  private val UPDATEPERSONALPLAYLIST_SCHEMA_KEY: SchemaFunctionKey

  private val UPDATEPERSONALPLAYLIST_PARAMETER_1: AppFunctionParameterMetadata

  private val UPDATEPERSONALPLAYLIST_PARAMETERS: List<AppFunctionParameterMetadata>

  private val UPDATEPERSONALPLAYLIST: AppFunctionMetadata

  private val DELETEPERSONALPLAYLISTS_SCHEMA_KEY: SchemaFunctionKey

  private val DELETEPERSONALPLAYLISTS_PARAMETER_1: AppFunctionParameterMetadata

  private val DELETEPERSONALPLAYLISTS_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val DELETEPERSONALPLAYLISTS: AppFunctionMetadata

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
   * stopMusic has no PARAMETER_1 field. Its list is the empty list inherited from the stopwatch
   * chain.
   */
  private val STOPMUSIC_PARAMETERS: List<AppFunctionParameterMetadata>

  private val STOPMUSIC: AppFunctionMetadata

  /**
   * The two nearby-sharing functions use the key category "nearby_sharing", while their ids and
   * class names use the segment "nearbysharing".
   */
  private val FINDNEARBYDEVICES_SCHEMA_KEY: SchemaFunctionKey

  private val FINDNEARBYDEVICES_PARAMETER_1: AppFunctionParameterMetadata

  private val FINDNEARBYDEVICES_PARAMETERS: List<AppFunctionParameterMetadata>

  private val FINDNEARBYDEVICES: AppFunctionMetadata

  private val SHAREFILESTONEARBYDEVICE_SCHEMA_KEY: SchemaFunctionKey

  private val SHAREFILESTONEARBYDEVICE_PARAMETER_1: AppFunctionParameterMetadata

  private val SHAREFILESTONEARBYDEVICE_PARAMETERS:
          List<AppFunctionParameterMetadata>

  private val SHAREFILESTONEARBYDEVICE: AppFunctionMetadata

  /**
   * These are the ten notes-category functions. The folder functions also sit under "notes", so
   * their ids and classes use the notes package.
   */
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

  /**
   * These are the six persons functions, all built around the Person class.
   */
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

  /**
   * These are the seven phone functions. acceptCall and rejectCall return Call, while the record
   * functions use CallRecord.
   */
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
   * rejectCall has no PARAMETER_1 field. Its list comes from STOPMUSIC_PARAMETERS, so it is the
   * shared empty list.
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

  /**
   * These are the twelve photos functions, covering media items, two editor-showing functions and
   * four album functions.
   */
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

  /**
   * These are the eleven tasks functions: six for tasks and five for task categories.
   */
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

  /**
   * These are the five video functions. stopVideo is the last parameterless entry.
   */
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
   * stopVideo's list is assigned from REJECTCALL_PARAMETERS. It is the seventh and last field that
   * holds the shared empty list.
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
   * This overrides the interface property. It is assigned once, as the final statement of init,
   * using mapOf over 116 pairs. If two pairs had equal keys, the later pair's value would replace
   * the earlier one. A lookup with a newly built SchemaFunctionKey finds an entry only if that
   * type's equals and hashCode compare by value.
   */
  override val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata>

  /**
   * Assigns every field that has no initializer, function by function. Within each function it
   * builds the parts before the AppFunctionMetadata that reads them. The map comes last because it
   * reads all of them; moving it earlier would read fields that are not yet assigned.
   */
  init {
    // showSite's return type uses code 9 with the list flag off and a null class name. Every show
    // function in this class returns this shape, and so do scanDocument, takePhoto, makeCall,
    // createAndShowMessageDraft and playVideo.
    val showsiteReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showSite#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    // The id equals the parameter type id without its "#PARAMETER_TYPE" suffix. The third argument
    // is true here, as it is in every AppFunctionMetadata built in this class. The description
    // argument is the literal string SHOWSITE_DESCRIPTION_TEMPLATE, and every entry uses its own
    // upper-case name with that suffix.
    SHOWSITE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showSite",
            "androidx.appsearch.functions",
            true,
            "SHOWSITE_DESCRIPTION_TEMPLATE",
            SHOWSITE_PARAMETERS,
            showsiteReturnType,
        )
    // The key's category, "browser", matches the package segment in the ids below, so ("browser",
    // "showBookmark", 1) lines up with the id ending "browser#showBookmark".
    SHOWBOOKMARK_SCHEMA_KEY = SchemaFunctionKey("browser", "showBookmark", 1)
    // Unlike showSite's params object, this parameter uses code 8 with the list flag off and no
    // class name. That is the shape every parameter named as a single id takes here, such as
    // tabId, eventId and alarmId.
    SHOWBOOKMARK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "bookmarkId",
            "androidx.appsearch.functions",
            "bookmarkId",
            "SHOWBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#showBookmark#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    // listOf reads SHOWBOOKMARK_PARAMETER_1, so this assignment must follow it. The result is a
    // one-element list, the same as for every other function that has a PARAMETER_1 field.
    SHOWBOOKMARK_PARAMETERS =
        listOf(SHOWBOOKMARK_PARAMETER_1)
    // The return type has the no-class code 9 shape that showSite also uses.
    val showbookmarkReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showBookmark#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWBOOKMARK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showBookmark",
            "androidx.appsearch.functions",
            true,
            "SHOWBOOKMARK_DESCRIPTION_TEMPLATE",
            SHOWBOOKMARK_PARAMETERS,
            showbookmarkReturnType,
        )
    // getHistories is the only browser function whose name starts with "get" but whose parameter
    // is a params object rather than an id list.
    GETHISTORIES_SCHEMA_KEY = SchemaFunctionKey("browser", "getHistories", 1)
    // The parameter type is the params class GetHistoriesParams, with code 3 and the list flag
    // off. The parameter's first and third arguments both repeat "getHistoriesParams".
    GETHISTORIES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "getHistoriesParams",
            "androidx.appsearch.functions",
            "getHistoriesParams",
            "GETHISTORIES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#getHistories#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.browser.GetHistoriesParams",
            ),
        )
    GETHISTORIES_PARAMETERS =
        listOf(GETHISTORIES_PARAMETER_1)
    // This return type turns on the first flag and names the shared class "types.Uri" rather than
    // a browser class. getFileContentUri, getMediaItemContentUri and getVideoContentUri also use
    // Uri, but with the flag off.
    val gethistoriesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#getHistories#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.types.Uri",
        )
    GETHISTORIES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#getHistories",
            "androidx.appsearch.functions",
            true,
            "GETHISTORIES_DESCRIPTION_TEMPLATE",
            GETHISTORIES_PARAMETERS,
            gethistoriesReturnType,
        )
    // findBookmarks follows the find pattern used throughout this class: a params object in and a
    // data type with the list flag on out.
    FINDBOOKMARKS_SCHEMA_KEY = SchemaFunctionKey("browser", "findBookmarks", 1)
    FINDBOOKMARKS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findBookmarksParams",
            "androidx.appsearch.functions",
            "findBookmarksParams",
            "FINDBOOKMARKS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams",
            ),
        )
    FINDBOOKMARKS_PARAMETERS =
        listOf(FINDBOOKMARKS_PARAMETER_1)
    // The return is code 3 with the first flag true and class Bookmark. createBookmark and
    // updateBookmark return the same class with the flag off.
    val findbookmarksReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
        )
    FINDBOOKMARKS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#findBookmarks",
            "androidx.appsearch.functions",
            true,
            "FINDBOOKMARKS_DESCRIPTION_TEMPLATE",
            FINDBOOKMARKS_PARAMETERS,
            findbookmarksReturnType,
        )
    // The create, update and delete bookmark keys follow immediately after this one. The map lists
    // them in the same order.
    CREATEBOOKMARK_SCHEMA_KEY = SchemaFunctionKey("browser", "createBookmark", 1)
    CREATEBOOKMARK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createBookmarkParams",
            "androidx.appsearch.functions",
            "createBookmarkParams",
            "CREATEBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#createBookmark#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams",
            ),
        )
    CREATEBOOKMARK_PARAMETERS =
        listOf(CREATEBOOKMARK_PARAMETER_1)
    // createBookmark returns a single Bookmark, with the list flag off, which distinguishes it
    // from findBookmarks' list return of the same class.
    val createbookmarkReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#createBookmark#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
        )
    CREATEBOOKMARK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#createBookmark",
            "androidx.appsearch.functions",
            true,
            "CREATEBOOKMARK_DESCRIPTION_TEMPLATE",
            CREATEBOOKMARK_PARAMETERS,
            createbookmarkReturnType,
        )
    // updateBookmark takes its own params class, UpdateBookmarkParams, rather than reusing the
    // create class.
    UPDATEBOOKMARK_SCHEMA_KEY = SchemaFunctionKey("browser", "updateBookmark", 1)
    UPDATEBOOKMARK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateBookmarkParams",
            "androidx.appsearch.functions",
            "updateBookmarkParams",
            "UPDATEBOOKMARK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.browser.UpdateBookmarkParams",
            ),
        )
    UPDATEBOOKMARK_PARAMETERS =
        listOf(UPDATEBOOKMARK_PARAMETER_1)
    // The return is identical in shape to createBookmark's, differing only in its id, which ends
    // "#updateBookmark#RETURN_TYPE".
    val updatebookmarkReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.browser.Bookmark",
        )
    UPDATEBOOKMARK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#updateBookmark",
            "androidx.appsearch.functions",
            true,
            "UPDATEBOOKMARK_DESCRIPTION_TEMPLATE",
            UPDATEBOOKMARK_PARAMETERS,
            updatebookmarkReturnType,
        )
    // deleteBookmarks takes a list of ids and is one of only two delete functions whose return
    // type is not an id list.
    DELETEBOOKMARKS_SCHEMA_KEY = SchemaFunctionKey("browser", "deleteBookmarks", 1)
    // The parameter is an id list: code 8 with the first flag true and no class name.
    // deleteEvents, deleteAlarms and the other delete functions use the same shape.
    DELETEBOOKMARKS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "bookmarkIds",
            "androidx.appsearch.functions",
            "bookmarkIds",
            "DELETEBOOKMARKS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEBOOKMARKS_PARAMETERS =
        listOf(DELETEBOOKMARKS_PARAMETER_1)
    // The return uses code 0 with no class, as deletePersonalPlaylists does. Every other delete
    // function here returns code 8 with the list flag on.
    val deletebookmarksReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    DELETEBOOKMARKS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#deleteBookmarks",
            "androidx.appsearch.functions",
            true,
            "DELETEBOOKMARKS_DESCRIPTION_TEMPLATE",
            DELETEBOOKMARKS_PARAMETERS,
            deletebookmarksReturnType,
        )
    // findTabs has the same shape as findBookmarks, but its element class is Tab.
    FINDTABS_SCHEMA_KEY = SchemaFunctionKey("browser", "findTabs", 1)
    FINDTABS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findTabsParams",
            "androidx.appsearch.functions",
            "findTabsParams",
            "FINDTABS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#findTabs#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams",
            ),
        )
    FINDTABS_PARAMETERS =
        listOf(FINDTABS_PARAMETER_1)
    // The return is a list of Tab, with code 3 and the first flag true. Tab is the class the other
    // tab functions refer to by id.
    val findtabsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#findTabs#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.browser.Tab",
        )
    FINDTABS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#findTabs",
            "androidx.appsearch.functions",
            true,
            "FINDTABS_DESCRIPTION_TEMPLATE",
            FINDTABS_PARAMETERS,
            findtabsReturnType,
        )
    // showTab takes a single tabId and returns the code 9 shape, matching showBookmark.
    SHOWTAB_SCHEMA_KEY = SchemaFunctionKey("browser", "showTab", 1)
    SHOWTAB_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "tabId",
            "androidx.appsearch.functions",
            "tabId",
            "SHOWTAB_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#showTab#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWTAB_PARAMETERS =
        listOf(SHOWTAB_PARAMETER_1)
    val showtabReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showTab#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWTAB =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#showTab",
            "androidx.appsearch.functions",
            true,
            "SHOWTAB_DESCRIPTION_TEMPLATE",
            SHOWTAB_PARAMETERS,
            showtabReturnType,
        )
    // closeTabs is the only browser function named "close", and it has the delete functions' shape
    // of an id list in and an id list out.
    CLOSETABS_SCHEMA_KEY = SchemaFunctionKey("browser", "closeTabs", 1)
    // The parameter tabIds is code 8 with the list flag on, so it is the list form of showTab's
    // single tabId.
    CLOSETABS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "tabIds",
            "androidx.appsearch.functions",
            "tabIds",
            "CLOSETABS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.browser#closeTabs#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    CLOSETABS_PARAMETERS =
        listOf(CLOSETABS_PARAMETER_1)
    // The return repeats the parameter's id-list shape (8, true, null), the same as most delete
    // functions.
    val closetabsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#closeTabs#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    CLOSETABS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.browser#closeTabs",
            "androidx.appsearch.functions",
            true,
            "CLOSETABS_DESCRIPTION_TEMPLATE",
            CLOSETABS_PARAMETERS,
            closetabsReturnType,
        )
    // The calendar block starts here. Its six keys all pass "calendar" as the category, and the
    // map keeps them together in this order.
    FINDEVENTS_SCHEMA_KEY = SchemaFunctionKey("calendar", "findEvents", 1)
    FINDEVENTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findEventsParams",
            "androidx.appsearch.functions",
            "findEventsParams",
            "FINDEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#findEvents#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams",
            ),
        )
    FINDEVENTS_PARAMETERS =
        listOf(FINDEVENTS_PARAMETER_1)
    // The return is a list of Event, and getEvents returns the same list shape.
    val findeventsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#findEvents#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.calendar.Event",
        )
    FINDEVENTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#findEvents",
            "androidx.appsearch.functions",
            true,
            "FINDEVENTS_DESCRIPTION_TEMPLATE",
            FINDEVENTS_PARAMETERS,
            findeventsReturnType,
        )
    // getEvents takes ids, whereas findEvents takes a params object. Both return a list of Event.
    GETEVENTS_SCHEMA_KEY = SchemaFunctionKey("calendar", "getEvents", 1)
    // eventIds is an id list (8, true, null), the same shape deleteEvents uses for its parameter.
    GETEVENTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "eventIds",
            "androidx.appsearch.functions",
            "eventIds",
            "GETEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#getEvents#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETEVENTS_PARAMETERS =
        listOf(GETEVENTS_PARAMETER_1)
    // This return type is identical to findEvents' return type apart from its id.
    val geteventsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#getEvents#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.calendar.Event",
        )
    GETEVENTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#getEvents",
            "androidx.appsearch.functions",
            true,
            "GETEVENTS_DESCRIPTION_TEMPLATE",
            GETEVENTS_PARAMETERS,
            geteventsReturnType,
        )
    // createEvent takes CreateEventParams and returns one Event.
    CREATEEVENT_SCHEMA_KEY = SchemaFunctionKey("calendar", "createEvent", 1)
    CREATEEVENT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createEventParams",
            "androidx.appsearch.functions",
            "createEventParams",
            "CREATEEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#createEvent#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams",
            ),
        )
    CREATEEVENT_PARAMETERS =
        listOf(CREATEEVENT_PARAMETER_1)
    // The list flag is off, so a single Event is returned, unlike the find and get functions.
    val createeventReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#createEvent#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.calendar.Event",
        )
    CREATEEVENT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#createEvent",
            "androidx.appsearch.functions",
            true,
            "CREATEEVENT_DESCRIPTION_TEMPLATE",
            CREATEEVENT_PARAMETERS,
            createeventReturnType,
        )
    // updateEvent has the same shape as createEvent but uses the UpdateEventParams class.
    UPDATEEVENT_SCHEMA_KEY = SchemaFunctionKey("calendar", "updateEvent", 1)
    UPDATEEVENT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateEventParams",
            "androidx.appsearch.functions",
            "updateEventParams",
            "UPDATEEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams",
            ),
        )
    UPDATEEVENT_PARAMETERS =
        listOf(UPDATEEVENT_PARAMETER_1)
    // The return type matches createEvent's single Event return.
    val updateeventReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.calendar.Event",
        )
    UPDATEEVENT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#updateEvent",
            "androidx.appsearch.functions",
            true,
            "UPDATEEVENT_DESCRIPTION_TEMPLATE",
            UPDATEEVENT_PARAMETERS,
            updateeventReturnType,
        )
    // deleteEvents takes eventIds, which has the same name and shape as getEvents' parameter but
    // is built as a separate object.
    DELETEEVENTS_SCHEMA_KEY = SchemaFunctionKey("calendar", "deleteEvents", 1)
    DELETEEVENTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "eventIds",
            "androidx.appsearch.functions",
            "eventIds",
            "DELETEEVENTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEEVENTS_PARAMETERS =
        listOf(DELETEEVENTS_PARAMETER_1)
    // The return is an id list (8, true, null), mirroring the parameter's shape.
    val deleteeventsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEEVENTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#deleteEvents",
            "androidx.appsearch.functions",
            true,
            "DELETEEVENTS_DESCRIPTION_TEMPLATE",
            DELETEEVENTS_PARAMETERS,
            deleteeventsReturnType,
        )
    // showEvent takes a single eventId, which is the single-id form of the eventIds list.
    SHOWEVENT_SCHEMA_KEY = SchemaFunctionKey("calendar", "showEvent", 1)
    SHOWEVENT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "eventId",
            "androidx.appsearch.functions",
            "eventId",
            "SHOWEVENT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.calendar#showEvent#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWEVENT_PARAMETERS =
        listOf(SHOWEVENT_PARAMETER_1)
    // The return is the no-class code 9 shape that all show functions here use.
    val showeventReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#showEvent#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWEVENT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.calendar#showEvent",
            "androidx.appsearch.functions",
            true,
            "SHOWEVENT_DESCRIPTION_TEMPLATE",
            SHOWEVENT_PARAMETERS,
            showeventReturnType,
        )
    // The camera category has two entries. Neither is a show function, yet both return the code 9
    // shape.
    SCANDOCUMENT_SCHEMA_KEY = SchemaFunctionKey("camera", "scanDocument", 1)
    // The parameter is the params object ScanDocumentParams, with code 3 and the list flag off.
    SCANDOCUMENT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "scanDocumentParams",
            "androidx.appsearch.functions",
            "scanDocumentParams",
            "SCANDOCUMENT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.camera#scanDocument#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.camera.ScanDocumentParams",
            ),
        )
    SCANDOCUMENT_PARAMETERS =
        listOf(SCANDOCUMENT_PARAMETER_1)
    // scanDocument returns the code 9, no-class shape that show functions use.
    val scandocumentReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.camera#scanDocument#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SCANDOCUMENT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.camera#scanDocument",
            "androidx.appsearch.functions",
            true,
            "SCANDOCUMENT_DESCRIPTION_TEMPLATE",
            SCANDOCUMENT_PARAMETERS,
            scandocumentReturnType,
        )
    // takePhoto has the same shape as scanDocument: a params object in and the code 9 return out.
    TAKEPHOTO_SCHEMA_KEY = SchemaFunctionKey("camera", "takePhoto", 1)
    TAKEPHOTO_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "takePhotoParams",
            "androidx.appsearch.functions",
            "takePhotoParams",
            "TAKEPHOTO_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.camera#takePhoto#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.camera.TakePhotoParams",
            ),
        )
    TAKEPHOTO_PARAMETERS =
        listOf(TAKEPHOTO_PARAMETER_1)
    // This return type is identical to scanDocument's apart from its id.
    val takephotoReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.camera#takePhoto#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    TAKEPHOTO =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.camera#takePhoto",
            "androidx.appsearch.functions",
            true,
            "TAKEPHOTO_DESCRIPTION_TEMPLATE",
            TAKEPHOTO_PARAMETERS,
            takephotoReturnType,
        )
    // The clock block starts here. The alarm and timer groups each have create, create-many, find,
    // get, update, delete and show entries, in the same order.
    CREATEALARM_SCHEMA_KEY = SchemaFunctionKey("clock", "createAlarm", 1)
    // The parameter class is CreateAlarmParams. createAlarms reuses it as the element class of its
    // list parameter.
    CREATEALARM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createAlarmParams",
            "androidx.appsearch.functions",
            "createAlarmParams",
            "CREATEALARM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#createAlarm#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams",
            ),
        )
    CREATEALARM_PARAMETERS =
        listOf(CREATEALARM_PARAMETER_1)
    // createAlarm returns a single Alarm, with the list flag off.
    val createalarmReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createAlarm#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
        )
    CREATEALARM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createAlarm",
            "androidx.appsearch.functions",
            true,
            "CREATEALARM_DESCRIPTION_TEMPLATE",
            CREATEALARM_PARAMETERS,
            createalarmReturnType,
        )
    // createAlarms is the plural counterpart of createAlarm. It differs only in turning on the
    // list flag for both its parameter and its return.
    CREATEALARMS_SCHEMA_KEY = SchemaFunctionKey("clock", "createAlarms", 1)
    // The parameter uses code 3 with the first flag true and class CreateAlarmParams, so it is a
    // list of the same class createAlarm takes singly. Its name is createAlarmParamsList.
    CREATEALARMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createAlarmParamsList",
            "androidx.appsearch.functions",
            "createAlarmParamsList",
            "CREATEALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#createAlarms#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                true,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams",
            ),
        )
    CREATEALARMS_PARAMETERS =
        listOf(CREATEALARMS_PARAMETER_1)
    // The return is a list of Alarm, the list form of createAlarm's single return.
    val createalarmsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createAlarms#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
        )
    CREATEALARMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createAlarms",
            "androidx.appsearch.functions",
            true,
            "CREATEALARMS_DESCRIPTION_TEMPLATE",
            CREATEALARMS_PARAMETERS,
            createalarmsReturnType,
        )
    // findAlarms takes FindAlarmsParams and returns a list of Alarm.
    FINDALARMS_SCHEMA_KEY = SchemaFunctionKey("clock", "findAlarms", 1)
    FINDALARMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findAlarmsParams",
            "androidx.appsearch.functions",
            "findAlarmsParams",
            "FINDALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#findAlarms#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.FindAlarmsParams",
            ),
        )
    FINDALARMS_PARAMETERS =
        listOf(FINDALARMS_PARAMETER_1)
    // This return type has the same shape as getAlarms' and createAlarms' returns.
    val findalarmsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#findAlarms#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
        )
    FINDALARMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#findAlarms",
            "androidx.appsearch.functions",
            true,
            "FINDALARMS_DESCRIPTION_TEMPLATE",
            FINDALARMS_PARAMETERS,
            findalarmsReturnType,
        )
    // getAlarms takes the id list alarmIds rather than a params object.
    GETALARMS_SCHEMA_KEY = SchemaFunctionKey("clock", "getAlarms", 1)
    // alarmIds is code 8 with the list flag on. deleteAlarms uses the same name and shape in a
    // separate object.
    GETALARMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "alarmIds",
            "androidx.appsearch.functions",
            "alarmIds",
            "GETALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#getAlarms#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETALARMS_PARAMETERS =
        listOf(GETALARMS_PARAMETER_1)
    // The return is a list of Alarm, identical in shape to findAlarms' return.
    val getalarmsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#getAlarms#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
        )
    GETALARMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#getAlarms",
            "androidx.appsearch.functions",
            true,
            "GETALARMS_DESCRIPTION_TEMPLATE",
            GETALARMS_PARAMETERS,
            getalarmsReturnType,
        )
    // updateAlarm takes UpdateAlarmParams and returns one Alarm.
    UPDATEALARM_SCHEMA_KEY = SchemaFunctionKey("clock", "updateAlarm", 1)
    UPDATEALARM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateAlarmParams",
            "androidx.appsearch.functions",
            "updateAlarmParams",
            "UPDATEALARM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.UpdateAlarmParams",
            ),
        )
    UPDATEALARM_PARAMETERS =
        listOf(UPDATEALARM_PARAMETER_1)
    // The return is a single Alarm, matching createAlarm's return.
    val updatealarmReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Alarm",
        )
    UPDATEALARM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#updateAlarm",
            "androidx.appsearch.functions",
            true,
            "UPDATEALARM_DESCRIPTION_TEMPLATE",
            UPDATEALARM_PARAMETERS,
            updatealarmReturnType,
        )
    // deleteAlarms takes alarmIds and returns an id list.
    DELETEALARMS_SCHEMA_KEY = SchemaFunctionKey("clock", "deleteAlarms", 1)
    DELETEALARMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "alarmIds",
            "androidx.appsearch.functions",
            "alarmIds",
            "DELETEALARMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEALARMS_PARAMETERS =
        listOf(DELETEALARMS_PARAMETER_1)
    // The return is code 8 with the list flag on, the same as the parameter shape.
    val deletealarmsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEALARMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#deleteAlarms",
            "androidx.appsearch.functions",
            true,
            "DELETEALARMS_DESCRIPTION_TEMPLATE",
            DELETEALARMS_PARAMETERS,
            deletealarmsReturnType,
        )
    // showAlarm takes a single alarmId.
    SHOWALARM_SCHEMA_KEY = SchemaFunctionKey("clock", "showAlarm", 1)
    SHOWALARM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "alarmId",
            "androidx.appsearch.functions",
            "alarmId",
            "SHOWALARM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#showAlarm#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWALARM_PARAMETERS =
        listOf(SHOWALARM_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showalarmReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showAlarm#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWALARM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showAlarm",
            "androidx.appsearch.functions",
            true,
            "SHOWALARM_DESCRIPTION_TEMPLATE",
            SHOWALARM_PARAMETERS,
            showalarmReturnType,
        )
    // The timer group starts here and repeats the alarm group's structure with Timer classes.
    CREATETIMER_SCHEMA_KEY = SchemaFunctionKey("clock", "createTimer", 1)
    CREATETIMER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createTimerParams",
            "androidx.appsearch.functions",
            "createTimerParams",
            "CREATETIMER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#createTimer#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams",
            ),
        )
    CREATETIMER_PARAMETERS =
        listOf(CREATETIMER_PARAMETER_1)
    // createTimer returns a single Timer.
    val createtimerReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createTimer#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Timer",
        )
    CREATETIMER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createTimer",
            "androidx.appsearch.functions",
            true,
            "CREATETIMER_DESCRIPTION_TEMPLATE",
            CREATETIMER_PARAMETERS,
            createtimerReturnType,
        )
    // createTimers is the list counterpart of createTimer, just as createAlarms is for
    // createAlarm.
    CREATETIMERS_SCHEMA_KEY = SchemaFunctionKey("clock", "createTimers", 1)
    // The parameter createTimerParamsList is code 3 with the list flag on, and its element class
    // is CreateTimerParams, the class createTimer takes singly.
    CREATETIMERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createTimerParamsList",
            "androidx.appsearch.functions",
            "createTimerParamsList",
            "CREATETIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#createTimers#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                true,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams",
            ),
        )
    CREATETIMERS_PARAMETERS =
        listOf(CREATETIMERS_PARAMETER_1)
    // The return is a list of Timer.
    val createtimersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createTimers#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Timer",
        )
    CREATETIMERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#createTimers",
            "androidx.appsearch.functions",
            true,
            "CREATETIMERS_DESCRIPTION_TEMPLATE",
            CREATETIMERS_PARAMETERS,
            createtimersReturnType,
        )
    // findTimers takes FindTimersParams.
    FINDTIMERS_SCHEMA_KEY = SchemaFunctionKey("clock", "findTimers", 1)
    FINDTIMERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findTimersParams",
            "androidx.appsearch.functions",
            "findTimersParams",
            "FINDTIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#findTimers#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.FindTimersParams",
            ),
        )
    FINDTIMERS_PARAMETERS =
        listOf(FINDTIMERS_PARAMETER_1)
    // The return is a list of Timer, the same shape as getTimers' return.
    val findtimersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#findTimers#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Timer",
        )
    FINDTIMERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#findTimers",
            "androidx.appsearch.functions",
            true,
            "FINDTIMERS_DESCRIPTION_TEMPLATE",
            FINDTIMERS_PARAMETERS,
            findtimersReturnType,
        )
    // getTimers takes the timerIds id list.
    GETTIMERS_SCHEMA_KEY = SchemaFunctionKey("clock", "getTimers", 1)
    // timerIds is code 8 with the list flag on, and deleteTimers repeats it as a separate object.
    GETTIMERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "timerIds",
            "androidx.appsearch.functions",
            "timerIds",
            "GETTIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#getTimers#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETTIMERS_PARAMETERS =
        listOf(GETTIMERS_PARAMETER_1)
    // The return is a list of Timer.
    val gettimersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#getTimers#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Timer",
        )
    GETTIMERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#getTimers",
            "androidx.appsearch.functions",
            true,
            "GETTIMERS_DESCRIPTION_TEMPLATE",
            GETTIMERS_PARAMETERS,
            gettimersReturnType,
        )
    // updateTimer takes UpdateTimerParams.
    UPDATETIMER_SCHEMA_KEY = SchemaFunctionKey("clock", "updateTimer", 1)
    UPDATETIMER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateTimerParams",
            "androidx.appsearch.functions",
            "updateTimerParams",
            "UPDATETIMER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#updateTimer#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.clock.UpdateTimerParams",
            ),
        )
    UPDATETIMER_PARAMETERS =
        listOf(UPDATETIMER_PARAMETER_1)
    // The return is a single Timer with the list flag off.
    val updatetimerReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#updateTimer#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.clock.Timer",
        )
    UPDATETIMER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#updateTimer",
            "androidx.appsearch.functions",
            true,
            "UPDATETIMER_DESCRIPTION_TEMPLATE",
            UPDATETIMER_PARAMETERS,
            updatetimerReturnType,
        )
    // deleteTimers takes timerIds and returns an id list.
    DELETETIMERS_SCHEMA_KEY = SchemaFunctionKey("clock", "deleteTimers", 1)
    DELETETIMERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "timerIds",
            "androidx.appsearch.functions",
            "timerIds",
            "DELETETIMERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETETIMERS_PARAMETERS =
        listOf(DELETETIMERS_PARAMETER_1)
    // The return is code 8 with the list flag on, the same as the parameter.
    val deletetimersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETETIMERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#deleteTimers",
            "androidx.appsearch.functions",
            true,
            "DELETETIMERS_DESCRIPTION_TEMPLATE",
            DELETETIMERS_PARAMETERS,
            deletetimersReturnType,
        )
    // showTimer takes a single timerId.
    SHOWTIMER_SCHEMA_KEY = SchemaFunctionKey("clock", "showTimer", 1)
    SHOWTIMER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "timerId",
            "androidx.appsearch.functions",
            "timerId",
            "SHOWTIMER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.clock#showTimer#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWTIMER_PARAMETERS =
        listOf(SHOWTIMER_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showtimerReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showTimer#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWTIMER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showTimer",
            "androidx.appsearch.functions",
            true,
            "SHOWTIMER_DESCRIPTION_TEMPLATE",
            SHOWTIMER_PARAMETERS,
            showtimerReturnType,
        )
    // The four stopwatch functions take no parameters. Their keys still follow the (category,
    // name, 1) form.
    STARTSTOPWATCH_SCHEMA_KEY = SchemaFunctionKey("clock", "startStopwatch", 1)
    // This creates the one empty list that all seven parameterless functions end up sharing,
    // through the assignments that follow.
    STARTSTOPWATCH_PARAMETERS = emptyList()
    // The return uses code 0 with no class, which is how the other stopwatch actions return,
    // except showStopwatch.
    val startstopwatchReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#startStopwatch#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    // The parameter list passed here is empty, so this metadata describes a function with no
    // parameters.
    STARTSTOPWATCH =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#startStopwatch",
            "androidx.appsearch.functions",
            true,
            "STARTSTOPWATCH_DESCRIPTION_TEMPLATE",
            STARTSTOPWATCH_PARAMETERS,
            startstopwatchReturnType,
        )
    // stopStopwatch's key sits between the start and reset keys, in the same order the map uses.
    STOPSTOPWATCH_SCHEMA_KEY = SchemaFunctionKey("clock", "stopStopwatch", 1)
    // This takes the start list's value, so it has to come after STARTSTOPWATCH_PARAMETERS is
    // assigned. If the two assignments were swapped, this would read an unassigned field.
    STOPSTOPWATCH_PARAMETERS = STARTSTOPWATCH_PARAMETERS
    // The return has the same code 0 shape as startStopwatch.
    val stopstopwatchReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#stopStopwatch#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    STOPSTOPWATCH =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#stopStopwatch",
            "androidx.appsearch.functions",
            true,
            "STOPSTOPWATCH_DESCRIPTION_TEMPLATE",
            STOPSTOPWATCH_PARAMETERS,
            stopstopwatchReturnType,
        )
    // resetStopwatch is the third parameterless stopwatch function.
    RESETSTOPWATCH_SCHEMA_KEY = SchemaFunctionKey("clock", "resetStopwatch", 1)
    // This copies STOPSTOPWATCH_PARAMETERS, which already holds the empty list from
    // startStopwatch.
    RESETSTOPWATCH_PARAMETERS = STOPSTOPWATCH_PARAMETERS
    // The return is code 0 with no class.
    val resetstopwatchReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#resetStopwatch#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    RESETSTOPWATCH =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#resetStopwatch",
            "androidx.appsearch.functions",
            true,
            "RESETSTOPWATCH_DESCRIPTION_TEMPLATE",
            RESETSTOPWATCH_PARAMETERS,
            resetstopwatchReturnType,
        )
    // showStopwatch is the only show function here that takes no parameter.
    SHOWSTOPWATCH_SCHEMA_KEY = SchemaFunctionKey("clock", "showStopwatch", 1)
    // This copies RESETSTOPWATCH_PARAMETERS, so the same empty list passes through four
    // assignments.
    SHOWSTOPWATCH_PARAMETERS = RESETSTOPWATCH_PARAMETERS
    // The return is code 9 with no class, as for every show function, even though this one has no
    // parameter.
    val showstopwatchReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showStopwatch#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWSTOPWATCH =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.clock#showStopwatch",
            "androidx.appsearch.functions",
            true,
            "SHOWSTOPWATCH_DESCRIPTION_TEMPLATE",
            SHOWSTOPWATCH_PARAMETERS,
            showstopwatchReturnType,
        )
    // The email block starts here. All of its ids use the package segment "email".
    FINDEMAILS_SCHEMA_KEY = SchemaFunctionKey("email", "findEmails", 1)
    FINDEMAILS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findEmailsParams",
            "androidx.appsearch.functions",
            "findEmailsParams",
            "FINDEMAILS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#findEmails#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams",
            ),
        )
    FINDEMAILS_PARAMETERS =
        listOf(FINDEMAILS_PARAMETER_1)
    // The return is a list of Email.
    val findemailsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#findEmails#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.email.Email",
        )
    FINDEMAILS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#findEmails",
            "androidx.appsearch.functions",
            true,
            "FINDEMAILS_DESCRIPTION_TEMPLATE",
            FINDEMAILS_PARAMETERS,
            findemailsReturnType,
        )
    // createEmailDraft's key name differs from its class naming only in case. The map pairs it
    // with CREATEEMAILDRAFT.
    CREATEEMAILDRAFT_SCHEMA_KEY = SchemaFunctionKey("email", "createEmailDraft", 1)
    CREATEEMAILDRAFT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createEmailDraftParams",
            "androidx.appsearch.functions",
            "createEmailDraftParams",
            "CREATEEMAILDRAFT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams",
            ),
        )
    CREATEEMAILDRAFT_PARAMETERS =
        listOf(CREATEEMAILDRAFT_PARAMETER_1)
    // The return is a single Email. sendEmail and updateEmail return the same shape.
    val createemaildraftReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.email.Email",
        )
    CREATEEMAILDRAFT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#createEmailDraft",
            "androidx.appsearch.functions",
            true,
            "CREATEEMAILDRAFT_DESCRIPTION_TEMPLATE",
            CREATEEMAILDRAFT_PARAMETERS,
            createemaildraftReturnType,
        )
    // sendEmail takes SendEmailParams.
    SENDEMAIL_SCHEMA_KEY = SchemaFunctionKey("email", "sendEmail", 1)
    SENDEMAIL_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "sendEmailParams",
            "androidx.appsearch.functions",
            "sendEmailParams",
            "SENDEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#sendEmail#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams",
            ),
        )
    SENDEMAIL_PARAMETERS =
        listOf(SENDEMAIL_PARAMETER_1)
    // The return is a single Email, identical in shape to createEmailDraft's.
    val sendemailReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#sendEmail#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.email.Email",
        )
    SENDEMAIL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#sendEmail",
            "androidx.appsearch.functions",
            true,
            "SENDEMAIL_DESCRIPTION_TEMPLATE",
            SENDEMAIL_PARAMETERS,
            sendemailReturnType,
        )
    // deleteEmails takes emailIds.
    DELETEEMAILS_SCHEMA_KEY = SchemaFunctionKey("email", "deleteEmails", 1)
    // emailIds is code 8 with the list flag on. Its single counterpart is showEmail's emailId.
    DELETEEMAILS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "emailIds",
            "androidx.appsearch.functions",
            "emailIds",
            "DELETEEMAILS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#deleteEmails#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEEMAILS_PARAMETERS =
        listOf(DELETEEMAILS_PARAMETER_1)
    // The return is an id list, matching the parameter's shape.
    val deleteemailsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#deleteEmails#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEEMAILS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#deleteEmails",
            "androidx.appsearch.functions",
            true,
            "DELETEEMAILS_DESCRIPTION_TEMPLATE",
            DELETEEMAILS_PARAMETERS,
            deleteemailsReturnType,
        )
    // updateEmail takes UpdateEmailParams.
    UPDATEEMAIL_SCHEMA_KEY = SchemaFunctionKey("email", "updateEmail", 1)
    UPDATEEMAIL_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateEmailParams",
            "androidx.appsearch.functions",
            "updateEmailParams",
            "UPDATEEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#updateEmail#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams",
            ),
        )
    UPDATEEMAIL_PARAMETERS =
        listOf(UPDATEEMAIL_PARAMETER_1)
    // The return is a single Email.
    val updateemailReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#updateEmail#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.email.Email",
        )
    UPDATEEMAIL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#updateEmail",
            "androidx.appsearch.functions",
            true,
            "UPDATEEMAIL_DESCRIPTION_TEMPLATE",
            UPDATEEMAIL_PARAMETERS,
            updateemailReturnType,
        )
    // showEmail takes a single emailId.
    SHOWEMAIL_SCHEMA_KEY = SchemaFunctionKey("email", "showEmail", 1)
    SHOWEMAIL_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "emailId",
            "androidx.appsearch.functions",
            "emailId",
            "SHOWEMAIL_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#showEmail#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWEMAIL_PARAMETERS =
        listOf(SHOWEMAIL_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showemailReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#showEmail#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWEMAIL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#showEmail",
            "androidx.appsearch.functions",
            true,
            "SHOWEMAIL_DESCRIPTION_TEMPLATE",
            SHOWEMAIL_PARAMETERS,
            showemailReturnType,
        )
    // findAccounts is the only email function that does not take or return Email.
    FINDACCOUNTS_SCHEMA_KEY = SchemaFunctionKey("email", "findAccounts", 1)
    FINDACCOUNTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findAccountsParams",
            "androidx.appsearch.functions",
            "findAccountsParams",
            "FINDACCOUNTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.email#findAccounts#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams",
            ),
        )
    FINDACCOUNTS_PARAMETERS =
        listOf(FINDACCOUNTS_PARAMETER_1)
    // The return is a list of Account, and the class sits in the email package.
    val findaccountsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#findAccounts#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.email.Account",
        )
    FINDACCOUNTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.email#findAccounts",
            "androidx.appsearch.functions",
            true,
            "FINDACCOUNTS_DESCRIPTION_TEMPLATE",
            FINDACCOUNTS_PARAMETERS,
            findaccountsReturnType,
        )
    // The files block starts here with its three entries.
    FINDFILES_SCHEMA_KEY = SchemaFunctionKey("files", "findFiles", 1)
    FINDFILES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findFilesParams",
            "androidx.appsearch.functions",
            "findFilesParams",
            "FINDFILES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.files#findFiles#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.files.FindFilesParams",
            ),
        )
    FINDFILES_PARAMETERS =
        listOf(FINDFILES_PARAMETER_1)
    // The return is a list of File.
    val findfilesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#findFiles#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.files.File",
        )
    FINDFILES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#findFiles",
            "androidx.appsearch.functions",
            true,
            "FINDFILES_DESCRIPTION_TEMPLATE",
            FINDFILES_PARAMETERS,
            findfilesReturnType,
        )
    // showFile takes fileId, which has the same name as getFileContentUri's parameter.
    SHOWFILE_SCHEMA_KEY = SchemaFunctionKey("files", "showFile", 1)
    SHOWFILE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "fileId",
            "androidx.appsearch.functions",
            "fileId",
            "SHOWFILE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.files#showFile#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWFILE_PARAMETERS =
        listOf(SHOWFILE_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showfileReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#showFile#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWFILE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#showFile",
            "androidx.appsearch.functions",
            true,
            "SHOWFILE_DESCRIPTION_TEMPLATE",
            SHOWFILE_PARAMETERS,
            showfileReturnType,
        )
    // getFileContentUri takes a single id and returns a Uri object, not a list.
    GETFILECONTENTURI_SCHEMA_KEY = SchemaFunctionKey("files", "getFileContentUri", 1)
    // This is a separate parameter object from showFile's, even though its name and shape (8,
    // false, null) are the same. Only the id and the description key differ.
    GETFILECONTENTURI_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "fileId",
            "androidx.appsearch.functions",
            "fileId",
            "GETFILECONTENTURI_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.files#getFileContentUri#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    GETFILECONTENTURI_PARAMETERS =
        listOf(GETFILECONTENTURI_PARAMETER_1)
    // The return is a single types.Uri, with code 3 and the list flag off, unlike getHistories'
    // list of Uri.
    val getfilecontenturiReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#getFileContentUri#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.types.Uri",
        )
    GETFILECONTENTURI =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.files#getFileContentUri",
            "androidx.appsearch.functions",
            true,
            "GETFILECONTENTURI_DESCRIPTION_TEMPLATE",
            GETFILECONTENTURI_PARAMETERS,
            getfilecontenturiReturnType,
        )
    // The maps block starts here. Both of its functions are find functions.
    FINDPLACES_SCHEMA_KEY = SchemaFunctionKey("maps", "findPlaces", 1)
    FINDPLACES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findPlacesParams",
            "androidx.appsearch.functions",
            "findPlacesParams",
            "FINDPLACES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.maps#findPlaces#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.maps.FindPlacesParams",
            ),
        )
    FINDPLACES_PARAMETERS =
        listOf(FINDPLACES_PARAMETER_1)
    // The return is a list of Place.
    val findplacesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.maps#findPlaces#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.maps.Place",
        )
    FINDPLACES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.maps#findPlaces",
            "androidx.appsearch.functions",
            true,
            "FINDPLACES_DESCRIPTION_TEMPLATE",
            FINDPLACES_PARAMETERS,
            findplacesReturnType,
        )
    // findDirections takes FindDirectionsParams.
    FINDDIRECTIONS_SCHEMA_KEY = SchemaFunctionKey("maps", "findDirections", 1)
    FINDDIRECTIONS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findDirectionsParams",
            "androidx.appsearch.functions",
            "findDirectionsParams",
            "FINDDIRECTIONS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.maps#findDirections#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.maps.FindDirectionsParams",
            ),
        )
    FINDDIRECTIONS_PARAMETERS =
        listOf(FINDDIRECTIONS_PARAMETER_1)
    // The return is a single DirectionsResult with the list flag off, making it the only find
    // function here that does not return a list.
    val finddirectionsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.maps#findDirections#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.maps.DirectionsResult",
        )
    FINDDIRECTIONS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.maps#findDirections",
            "androidx.appsearch.functions",
            true,
            "FINDDIRECTIONS_DESCRIPTION_TEMPLATE",
            FINDDIRECTIONS_PARAMETERS,
            finddirectionsReturnType,
        )
    // The messages block starts here.
    SENDMESSAGE_SCHEMA_KEY = SchemaFunctionKey("messages", "sendMessage", 1)
    // The parameter class is SendMessageParams, which createAndShowMessageDraft also uses.
    SENDMESSAGE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "sendMessageParams",
            "androidx.appsearch.functions",
            "sendMessageParams",
            "SENDMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#sendMessage#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams",
            ),
        )
    SENDMESSAGE_PARAMETERS =
        listOf(SENDMESSAGE_PARAMETER_1)
    // The return is a single Message.
    val sendmessageReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#sendMessage#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.messages.Message",
        )
    SENDMESSAGE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#sendMessage",
            "androidx.appsearch.functions",
            true,
            "SENDMESSAGE_DESCRIPTION_TEMPLATE",
            SENDMESSAGE_PARAMETERS,
            sendmessageReturnType,
        )
    // This key's function name is the longest in the messages category. Its id and type ids are
    // built the same way as the others.
    CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY = SchemaFunctionKey("messages", "createAndShowMessageDraft", 1)
    // The parameter name is createAndShowMessageDraftParams, but the class is SendMessageParams,
    // the same class sendMessage takes.
    CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createAndShowMessageDraftParams",
            "androidx.appsearch.functions",
            "createAndShowMessageDraftParams",
            "CREATEANDSHOWMESSAGEDRAFT_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams",
            ),
        )
    CREATEANDSHOWMESSAGEDRAFT_PARAMETERS =
        listOf(CREATEANDSHOWMESSAGEDRAFT_PARAMETER_1)
    // The return is code 9 with no class, so although this function's name starts with "create",
    // it returns the show shape.
    val createandshowmessagedraftReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    CREATEANDSHOWMESSAGEDRAFT =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#createAndShowMessageDraft",
            "androidx.appsearch.functions",
            true,
            "CREATEANDSHOWMESSAGEDRAFT_DESCRIPTION_TEMPLATE",
            CREATEANDSHOWMESSAGEDRAFT_PARAMETERS,
            createandshowmessagedraftReturnType,
        )
    // findMessages takes FindMessagesParams.
    FINDMESSAGES_SCHEMA_KEY = SchemaFunctionKey("messages", "findMessages", 1)
    FINDMESSAGES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findMessagesParams",
            "androidx.appsearch.functions",
            "findMessagesParams",
            "FINDMESSAGES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#findMessages#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams",
            ),
        )
    FINDMESSAGES_PARAMETERS =
        listOf(FINDMESSAGES_PARAMETER_1)
    // The return is a list of Message.
    val findmessagesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#findMessages#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.messages.Message",
        )
    FINDMESSAGES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#findMessages",
            "androidx.appsearch.functions",
            true,
            "FINDMESSAGES_DESCRIPTION_TEMPLATE",
            FINDMESSAGES_PARAMETERS,
            findmessagesReturnType,
        )
    // replyMessage takes ReplyMessageParams.
    REPLYMESSAGE_SCHEMA_KEY = SchemaFunctionKey("messages", "replyMessage", 1)
    REPLYMESSAGE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "replyMessageParams",
            "androidx.appsearch.functions",
            "replyMessageParams",
            "REPLYMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#replyMessage#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams",
            ),
        )
    REPLYMESSAGE_PARAMETERS =
        listOf(REPLYMESSAGE_PARAMETER_1)
    // The return is a single Message, the same as sendMessage and forwardMessage.
    val replymessageReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#replyMessage#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.messages.Message",
        )
    REPLYMESSAGE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#replyMessage",
            "androidx.appsearch.functions",
            true,
            "REPLYMESSAGE_DESCRIPTION_TEMPLATE",
            REPLYMESSAGE_PARAMETERS,
            replymessageReturnType,
        )
    // deleteMessages takes the id list messageIds.
    DELETEMESSAGES_SCHEMA_KEY = SchemaFunctionKey("messages", "deleteMessages", 1)
    DELETEMESSAGES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "messageIds",
            "androidx.appsearch.functions",
            "messageIds",
            "DELETEMESSAGES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEMESSAGES_PARAMETERS =
        listOf(DELETEMESSAGES_PARAMETER_1)
    // The return is an id list (8, true, null).
    val deletemessagesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEMESSAGES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#deleteMessages",
            "androidx.appsearch.functions",
            true,
            "DELETEMESSAGES_DESCRIPTION_TEMPLATE",
            DELETEMESSAGES_PARAMETERS,
            deletemessagesReturnType,
        )
    // forwardMessage takes ForwardMessageParams.
    FORWARDMESSAGE_SCHEMA_KEY = SchemaFunctionKey("messages", "forwardMessage", 1)
    FORWARDMESSAGE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "forwardMessageParams",
            "androidx.appsearch.functions",
            "forwardMessageParams",
            "FORWARDMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams",
            ),
        )
    FORWARDMESSAGE_PARAMETERS =
        listOf(FORWARDMESSAGE_PARAMETER_1)
    // The return is a single Message.
    val forwardmessageReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.messages.Message",
        )
    FORWARDMESSAGE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#forwardMessage",
            "androidx.appsearch.functions",
            true,
            "FORWARDMESSAGE_DESCRIPTION_TEMPLATE",
            FORWARDMESSAGE_PARAMETERS,
            forwardmessageReturnType,
        )
    // showMessage takes a single messageId.
    SHOWMESSAGE_SCHEMA_KEY = SchemaFunctionKey("messages", "showMessage", 1)
    SHOWMESSAGE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "messageId",
            "androidx.appsearch.functions",
            "messageId",
            "SHOWMESSAGE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.messages#showMessage#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWMESSAGE_PARAMETERS =
        listOf(SHOWMESSAGE_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showmessageReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#showMessage#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWMESSAGE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.messages#showMessage",
            "androidx.appsearch.functions",
            true,
            "SHOWMESSAGE_DESCRIPTION_TEMPLATE",
            SHOWMESSAGE_PARAMETERS,
            showmessageReturnType,
        )
    // The music block starts here.
    FINDMUSICITEMS_SCHEMA_KEY = SchemaFunctionKey("music", "findMusicItems", 1)
    FINDMUSICITEMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findMusicItemsParams",
            "androidx.appsearch.functions",
            "findMusicItemsParams",
            "FINDMUSICITEMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#findMusicItems#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams",
            ),
        )
    FINDMUSICITEMS_PARAMETERS =
        listOf(FINDMUSICITEMS_PARAMETER_1)
    // The return is a list of MusicItem.
    val findmusicitemsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#findMusicItems#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
        )
    FINDMUSICITEMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#findMusicItems",
            "androidx.appsearch.functions",
            true,
            "FINDMUSICITEMS_DESCRIPTION_TEMPLATE",
            FINDMUSICITEMS_PARAMETERS,
            findmusicitemsReturnType,
        )
    // createPersonalPlaylist takes CreatePersonalPlaylistParams.
    CREATEPERSONALPLAYLIST_SCHEMA_KEY = SchemaFunctionKey("music", "createPersonalPlaylist", 1)
    CREATEPERSONALPLAYLIST_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createPersonalPlaylistParams",
            "androidx.appsearch.functions",
            "createPersonalPlaylistParams",
            "CREATEPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams",
            ),
        )
    CREATEPERSONALPLAYLIST_PARAMETERS =
        listOf(CREATEPERSONALPLAYLIST_PARAMETER_1)
    // The return class is MusicItem, the same class findMusicItems lists. updatePersonalPlaylist
    // returns it too.
    val createpersonalplaylistReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
        )
    CREATEPERSONALPLAYLIST =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#createPersonalPlaylist",
            "androidx.appsearch.functions",
            true,
            "CREATEPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
            CREATEPERSONALPLAYLIST_PARAMETERS,
            createpersonalplaylistReturnType,
        )
    // updatePersonalPlaylist takes UpdatePersonalPlaylistParams.
    UPDATEPERSONALPLAYLIST_SCHEMA_KEY = SchemaFunctionKey("music", "updatePersonalPlaylist", 1)
    UPDATEPERSONALPLAYLIST_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updatePersonalPlaylistParams",
            "androidx.appsearch.functions",
            "updatePersonalPlaylistParams",
            "UPDATEPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams",
            ),
        )
    UPDATEPERSONALPLAYLIST_PARAMETERS =
        listOf(UPDATEPERSONALPLAYLIST_PARAMETER_1)
    // The return is a single MusicItem, matching createPersonalPlaylist's return.
    val updatepersonalplaylistReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.music.MusicItem",
        )
    UPDATEPERSONALPLAYLIST =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#updatePersonalPlaylist",
            "androidx.appsearch.functions",
            true,
            "UPDATEPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
            UPDATEPERSONALPLAYLIST_PARAMETERS,
            updatepersonalplaylistReturnType,
        )
    // deletePersonalPlaylists takes playlistIds.
    DELETEPERSONALPLAYLISTS_SCHEMA_KEY = SchemaFunctionKey("music", "deletePersonalPlaylists", 1)
    // playlistIds is code 8 with the list flag on. Its single form, playlistId, appears in the
    // show and play playlist functions.
    DELETEPERSONALPLAYLISTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "playlistIds",
            "androidx.appsearch.functions",
            "playlistIds",
            "DELETEPERSONALPLAYLISTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEPERSONALPLAYLISTS_PARAMETERS =
        listOf(DELETEPERSONALPLAYLISTS_PARAMETER_1)
    // The return is code 0 with no class, like deleteBookmarks, rather than the id list the other
    // delete functions return.
    val deletepersonalplaylistsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    DELETEPERSONALPLAYLISTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#deletePersonalPlaylists",
            "androidx.appsearch.functions",
            true,
            "DELETEPERSONALPLAYLISTS_DESCRIPTION_TEMPLATE",
            DELETEPERSONALPLAYLISTS_PARAMETERS,
            deletepersonalplaylistsReturnType,
        )
    // playMusicItem takes a single musicItemId.
    PLAYMUSICITEM_SCHEMA_KEY = SchemaFunctionKey("music", "playMusicItem", 1)
    PLAYMUSICITEM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "musicItemId",
            "androidx.appsearch.functions",
            "musicItemId",
            "PLAYMUSICITEM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#playMusicItem#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    PLAYMUSICITEM_PARAMETERS =
        listOf(PLAYMUSICITEM_PARAMETER_1)
    // The return is code 0 with no class, the same as playPersonalPlaylist and stopMusic.
    val playmusicitemReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#playMusicItem#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    PLAYMUSICITEM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#playMusicItem",
            "androidx.appsearch.functions",
            true,
            "PLAYMUSICITEM_DESCRIPTION_TEMPLATE",
            PLAYMUSICITEM_PARAMETERS,
            playmusicitemReturnType,
        )
    // showPersonalPlaylist takes playlistId.
    SHOWPERSONALPLAYLIST_SCHEMA_KEY = SchemaFunctionKey("music", "showPersonalPlaylist", 1)
    SHOWPERSONALPLAYLIST_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "playlistId",
            "androidx.appsearch.functions",
            "playlistId",
            "SHOWPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWPERSONALPLAYLIST_PARAMETERS =
        listOf(SHOWPERSONALPLAYLIST_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showpersonalplaylistReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWPERSONALPLAYLIST =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#showPersonalPlaylist",
            "androidx.appsearch.functions",
            true,
            "SHOWPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
            SHOWPERSONALPLAYLIST_PARAMETERS,
            showpersonalplaylistReturnType,
        )
    // playPersonalPlaylist also takes playlistId, in a separate object from
    // showPersonalPlaylist's.
    PLAYPERSONALPLAYLIST_SCHEMA_KEY = SchemaFunctionKey("music", "playPersonalPlaylist", 1)
    // The name and shape (8, false, null) match showPersonalPlaylist's parameter. Only the type id
    // and the description key differ.
    PLAYPERSONALPLAYLIST_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "playlistId",
            "androidx.appsearch.functions",
            "playlistId",
            "PLAYPERSONALPLAYLIST_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    PLAYPERSONALPLAYLIST_PARAMETERS =
        listOf(PLAYPERSONALPLAYLIST_PARAMETER_1)
    // The return is code 0, which is where play and show differ for the same parameter.
    val playpersonalplaylistReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    PLAYPERSONALPLAYLIST =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#playPersonalPlaylist",
            "androidx.appsearch.functions",
            true,
            "PLAYPERSONALPLAYLIST_DESCRIPTION_TEMPLATE",
            PLAYPERSONALPLAYLIST_PARAMETERS,
            playpersonalplaylistReturnType,
        )
    // stopMusic takes no parameter.
    STOPMUSIC_SCHEMA_KEY = SchemaFunctionKey("music", "stopMusic", 1)
    // This reuses SHOWSTOPWATCH_PARAMETERS, so a music function shares its empty list with the
    // clock functions. It must follow the stopwatch assignments.
    STOPMUSIC_PARAMETERS = SHOWSTOPWATCH_PARAMETERS
    // The return is code 0 with no class.
    val stopmusicReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#stopMusic#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    STOPMUSIC =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.music#stopMusic",
            "androidx.appsearch.functions",
            true,
            "STOPMUSIC_DESCRIPTION_TEMPLATE",
            STOPMUSIC_PARAMETERS,
            stopmusicReturnType,
        )
    // The key category "nearby_sharing" contains an underscore, but the ids and class names below
    // use "nearbysharing". Code that derives one from the other has to map between the two forms.
    FINDNEARBYDEVICES_SCHEMA_KEY = SchemaFunctionKey("nearby_sharing", "findNearbyDevices", 1)
    FINDNEARBYDEVICES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findNearbyDevicesParams",
            "androidx.appsearch.functions",
            "findNearbyDevicesParams",
            "FINDNEARBYDEVICES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.nearbysharing.FindNearbyDevicesParams",
            ),
        )
    FINDNEARBYDEVICES_PARAMETERS =
        listOf(FINDNEARBYDEVICES_PARAMETER_1)
    // The return is a list of NearbyDevice.
    val findnearbydevicesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.nearbysharing.NearbyDevice",
        )
    FINDNEARBYDEVICES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.nearbysharing#findNearbyDevices",
            "androidx.appsearch.functions",
            true,
            "FINDNEARBYDEVICES_DESCRIPTION_TEMPLATE",
            FINDNEARBYDEVICES_PARAMETERS,
            findnearbydevicesReturnType,
        )
    // This key also uses the category "nearby_sharing", unlike its "nearbysharing" id.
    SHAREFILESTONEARBYDEVICE_SCHEMA_KEY = SchemaFunctionKey("nearby_sharing", "shareFilesToNearbyDevice", 1)
    // The parameter is the params object ShareFilesToNearbyDeviceParams.
    SHAREFILESTONEARBYDEVICE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "shareFilesToNearbyDeviceParams",
            "androidx.appsearch.functions",
            "shareFilesToNearbyDeviceParams",
            "SHAREFILESTONEARBYDEVICE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.nearbysharing.ShareFilesToNearbyDeviceParams",
            ),
        )
    SHAREFILESTONEARBYDEVICE_PARAMETERS =
        listOf(SHAREFILESTONEARBYDEVICE_PARAMETER_1)
    // The return is code 0 with no class.
    val sharefilestonearbydeviceReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    SHAREFILESTONEARBYDEVICE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.nearbysharing#shareFilesToNearbyDevice",
            "androidx.appsearch.functions",
            true,
            "SHAREFILESTONEARBYDEVICE_DESCRIPTION_TEMPLATE",
            SHAREFILESTONEARBYDEVICE_PARAMETERS,
            sharefilestonearbydeviceReturnType,
        )
    // The notes block starts here. It covers both notes and folders.
    FINDNOTES_SCHEMA_KEY = SchemaFunctionKey("notes", "findNotes", 1)
    FINDNOTES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findNotesParams",
            "androidx.appsearch.functions",
            "findNotesParams",
            "FINDNOTES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#findNotes#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams",
            ),
        )
    FINDNOTES_PARAMETERS =
        listOf(FINDNOTES_PARAMETER_1)
    // The return is a list of Note.
    val findnotesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#findNotes#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Note",
        )
    FINDNOTES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#findNotes",
            "androidx.appsearch.functions",
            true,
            "FINDNOTES_DESCRIPTION_TEMPLATE",
            FINDNOTES_PARAMETERS,
            findnotesReturnType,
        )
    // createNote takes CreateNoteParams.
    CREATENOTE_SCHEMA_KEY = SchemaFunctionKey("notes", "createNote", 1)
    CREATENOTE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createNoteParams",
            "androidx.appsearch.functions",
            "createNoteParams",
            "CREATENOTE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#createNote#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams",
            ),
        )
    CREATENOTE_PARAMETERS =
        listOf(CREATENOTE_PARAMETER_1)
    // The return is a single Note.
    val createnoteReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#createNote#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Note",
        )
    CREATENOTE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#createNote",
            "androidx.appsearch.functions",
            true,
            "CREATENOTE_DESCRIPTION_TEMPLATE",
            CREATENOTE_PARAMETERS,
            createnoteReturnType,
        )
    // updateNote takes UpdateNoteParams.
    UPDATENOTE_SCHEMA_KEY = SchemaFunctionKey("notes", "updateNote", 1)
    UPDATENOTE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateNoteParams",
            "androidx.appsearch.functions",
            "updateNoteParams",
            "UPDATENOTE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#updateNote#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.UpdateNoteParams",
            ),
        )
    UPDATENOTE_PARAMETERS =
        listOf(UPDATENOTE_PARAMETER_1)
    // The return is a single Note, matching createNote's return.
    val updatenoteReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#updateNote#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Note",
        )
    UPDATENOTE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#updateNote",
            "androidx.appsearch.functions",
            true,
            "UPDATENOTE_DESCRIPTION_TEMPLATE",
            UPDATENOTE_PARAMETERS,
            updatenoteReturnType,
        )
    // deleteNotes takes noteIds.
    DELETENOTES_SCHEMA_KEY = SchemaFunctionKey("notes", "deleteNotes", 1)
    DELETENOTES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "noteIds",
            "androidx.appsearch.functions",
            "noteIds",
            "DELETENOTES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETENOTES_PARAMETERS =
        listOf(DELETENOTES_PARAMETER_1)
    // The return is an id list, matching the parameter.
    val deletenotesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETENOTES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#deleteNotes",
            "androidx.appsearch.functions",
            true,
            "DELETENOTES_DESCRIPTION_TEMPLATE",
            DELETENOTES_PARAMETERS,
            deletenotesReturnType,
        )
    // showNote takes a single noteId.
    SHOWNOTE_SCHEMA_KEY = SchemaFunctionKey("notes", "showNote", 1)
    SHOWNOTE_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "noteId",
            "androidx.appsearch.functions",
            "noteId",
            "SHOWNOTE_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#showNote#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWNOTE_PARAMETERS =
        listOf(SHOWNOTE_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val shownoteReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#showNote#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWNOTE =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#showNote",
            "androidx.appsearch.functions",
            true,
            "SHOWNOTE_DESCRIPTION_TEMPLATE",
            SHOWNOTE_PARAMETERS,
            shownoteReturnType,
        )
    // getNotes comes after showNote in this block, so its position in the map differs from the
    // other categories, where get follows find.
    GETNOTES_SCHEMA_KEY = SchemaFunctionKey("notes", "getNotes", 1)
    // noteIds has the same name and shape as deleteNotes' parameter but is built separately.
    GETNOTES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "noteIds",
            "androidx.appsearch.functions",
            "noteIds",
            "GETNOTES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#getNotes#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETNOTES_PARAMETERS =
        listOf(GETNOTES_PARAMETER_1)
    // The return is a list of Note, the same shape as findNotes' return.
    val getnotesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#getNotes#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Note",
        )
    GETNOTES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#getNotes",
            "androidx.appsearch.functions",
            true,
            "GETNOTES_DESCRIPTION_TEMPLATE",
            GETNOTES_PARAMETERS,
            getnotesReturnType,
        )
    // The folder functions sit under the "notes" category, and their classes are in the notes
    // package.
    FINDFOLDERS_SCHEMA_KEY = SchemaFunctionKey("notes", "findFolders", 1)
    FINDFOLDERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findFoldersParams",
            "androidx.appsearch.functions",
            "findFoldersParams",
            "FINDFOLDERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#findFolders#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.FindFoldersParams",
            ),
        )
    FINDFOLDERS_PARAMETERS =
        listOf(FINDFOLDERS_PARAMETER_1)
    // The return is a list of Folder.
    val findfoldersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#findFolders#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Folder",
        )
    FINDFOLDERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#findFolders",
            "androidx.appsearch.functions",
            true,
            "FINDFOLDERS_DESCRIPTION_TEMPLATE",
            FINDFOLDERS_PARAMETERS,
            findfoldersReturnType,
        )
    // createFolder takes CreateFolderParams.
    CREATEFOLDER_SCHEMA_KEY = SchemaFunctionKey("notes", "createFolder", 1)
    CREATEFOLDER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createFolderParams",
            "androidx.appsearch.functions",
            "createFolderParams",
            "CREATEFOLDER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#createFolder#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.CreateFolderParams",
            ),
        )
    CREATEFOLDER_PARAMETERS =
        listOf(CREATEFOLDER_PARAMETER_1)
    // The return is a single Folder.
    val createfolderReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#createFolder#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Folder",
        )
    CREATEFOLDER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#createFolder",
            "androidx.appsearch.functions",
            true,
            "CREATEFOLDER_DESCRIPTION_TEMPLATE",
            CREATEFOLDER_PARAMETERS,
            createfolderReturnType,
        )
    // updateFolder takes UpdateFolderParams.
    UPDATEFOLDER_SCHEMA_KEY = SchemaFunctionKey("notes", "updateFolder", 1)
    UPDATEFOLDER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateFolderParams",
            "androidx.appsearch.functions",
            "updateFolderParams",
            "UPDATEFOLDER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#updateFolder#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.notes.UpdateFolderParams",
            ),
        )
    UPDATEFOLDER_PARAMETERS =
        listOf(UPDATEFOLDER_PARAMETER_1)
    // The return is a single Folder.
    val updatefolderReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#updateFolder#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.notes.Folder",
        )
    UPDATEFOLDER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#updateFolder",
            "androidx.appsearch.functions",
            true,
            "UPDATEFOLDER_DESCRIPTION_TEMPLATE",
            UPDATEFOLDER_PARAMETERS,
            updatefolderReturnType,
        )
    // deleteFolders takes folderIds.
    DELETEFOLDERS_SCHEMA_KEY = SchemaFunctionKey("notes", "deleteFolders", 1)
    DELETEFOLDERS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "folderIds",
            "androidx.appsearch.functions",
            "folderIds",
            "DELETEFOLDERS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEFOLDERS_PARAMETERS =
        listOf(DELETEFOLDERS_PARAMETER_1)
    // The return is an id list (8, true, null).
    val deletefoldersReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEFOLDERS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.notes#deleteFolders",
            "androidx.appsearch.functions",
            true,
            "DELETEFOLDERS_DESCRIPTION_TEMPLATE",
            DELETEFOLDERS_PARAMETERS,
            deletefoldersReturnType,
        )
    // The persons block starts with getPersons rather than findPersons.
    GETPERSONS_SCHEMA_KEY = SchemaFunctionKey("persons", "getPersons", 1)
    // personIds is code 8 with the list flag on. deletePersons repeats it as a separate object.
    GETPERSONS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "personIds",
            "androidx.appsearch.functions",
            "personIds",
            "GETPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#getPersons#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETPERSONS_PARAMETERS =
        listOf(GETPERSONS_PARAMETER_1)
    // The return is a list of Person.
    val getpersonsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#getPersons#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.persons.Person",
        )
    GETPERSONS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#getPersons",
            "androidx.appsearch.functions",
            true,
            "GETPERSONS_DESCRIPTION_TEMPLATE",
            GETPERSONS_PARAMETERS,
            getpersonsReturnType,
        )
    // findPersons takes FindPersonsParams.
    FINDPERSONS_SCHEMA_KEY = SchemaFunctionKey("persons", "findPersons", 1)
    FINDPERSONS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findPersonsParams",
            "androidx.appsearch.functions",
            "findPersonsParams",
            "FINDPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#findPersons#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.persons.FindPersonsParams",
            ),
        )
    FINDPERSONS_PARAMETERS =
        listOf(FINDPERSONS_PARAMETER_1)
    // The return is a list of Person, identical in shape to getPersons' return.
    val findpersonsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#findPersons#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.persons.Person",
        )
    FINDPERSONS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#findPersons",
            "androidx.appsearch.functions",
            true,
            "FINDPERSONS_DESCRIPTION_TEMPLATE",
            FINDPERSONS_PARAMETERS,
            findpersonsReturnType,
        )
    // createPerson takes CreatePersonParams.
    CREATEPERSON_SCHEMA_KEY = SchemaFunctionKey("persons", "createPerson", 1)
    CREATEPERSON_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createPersonParams",
            "androidx.appsearch.functions",
            "createPersonParams",
            "CREATEPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#createPerson#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.persons.CreatePersonParams",
            ),
        )
    CREATEPERSON_PARAMETERS =
        listOf(CREATEPERSON_PARAMETER_1)
    // The return is a single Person.
    val createpersonReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#createPerson#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.persons.Person",
        )
    CREATEPERSON =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#createPerson",
            "androidx.appsearch.functions",
            true,
            "CREATEPERSON_DESCRIPTION_TEMPLATE",
            CREATEPERSON_PARAMETERS,
            createpersonReturnType,
        )
    // showPerson takes a single personId.
    SHOWPERSON_SCHEMA_KEY = SchemaFunctionKey("persons", "showPerson", 1)
    SHOWPERSON_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "personId",
            "androidx.appsearch.functions",
            "personId",
            "SHOWPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#showPerson#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWPERSON_PARAMETERS =
        listOf(SHOWPERSON_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showpersonReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#showPerson#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWPERSON =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#showPerson",
            "androidx.appsearch.functions",
            true,
            "SHOWPERSON_DESCRIPTION_TEMPLATE",
            SHOWPERSON_PARAMETERS,
            showpersonReturnType,
        )
    // updatePerson takes UpdatePersonParams.
    UPDATEPERSON_SCHEMA_KEY = SchemaFunctionKey("persons", "updatePerson", 1)
    UPDATEPERSON_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updatePersonParams",
            "androidx.appsearch.functions",
            "updatePersonParams",
            "UPDATEPERSON_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#updatePerson#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.persons.UpdatePersonParams",
            ),
        )
    UPDATEPERSON_PARAMETERS =
        listOf(UPDATEPERSON_PARAMETER_1)
    // The return is a single Person.
    val updatepersonReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#updatePerson#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.persons.Person",
        )
    UPDATEPERSON =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#updatePerson",
            "androidx.appsearch.functions",
            true,
            "UPDATEPERSON_DESCRIPTION_TEMPLATE",
            UPDATEPERSON_PARAMETERS,
            updatepersonReturnType,
        )
    // deletePersons takes personIds.
    DELETEPERSONS_SCHEMA_KEY = SchemaFunctionKey("persons", "deletePersons", 1)
    DELETEPERSONS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "personIds",
            "androidx.appsearch.functions",
            "personIds",
            "DELETEPERSONS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.persons#deletePersons#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETEPERSONS_PARAMETERS =
        listOf(DELETEPERSONS_PARAMETER_1)
    // The return is an id list, mirroring the parameter.
    val deletepersonsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#deletePersons#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETEPERSONS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.persons#deletePersons",
            "androidx.appsearch.functions",
            true,
            "DELETEPERSONS_DESCRIPTION_TEMPLATE",
            DELETEPERSONS_PARAMETERS,
            deletepersonsReturnType,
        )
    // The phone block starts here.
    FINDCALLRECORDS_SCHEMA_KEY = SchemaFunctionKey("phone", "findCallRecords", 1)
    FINDCALLRECORDS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findCallRecordsParams",
            "androidx.appsearch.functions",
            "findCallRecordsParams",
            "FINDCALLRECORDS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.phone.FindCallRecordsParams",
            ),
        )
    FINDCALLRECORDS_PARAMETERS =
        listOf(FINDCALLRECORDS_PARAMETER_1)
    // The return is a list of CallRecord.
    val findcallrecordsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.phone.CallRecord",
        )
    FINDCALLRECORDS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#findCallRecords",
            "androidx.appsearch.functions",
            true,
            "FINDCALLRECORDS_DESCRIPTION_TEMPLATE",
            FINDCALLRECORDS_PARAMETERS,
            findcallrecordsReturnType,
        )
    // makeCall takes MakeCallParams.
    MAKECALL_SCHEMA_KEY = SchemaFunctionKey("phone", "makeCall", 1)
    MAKECALL_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "makeCallParams",
            "androidx.appsearch.functions",
            "makeCallParams",
            "MAKECALL_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#makeCall#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.phone.MakeCallParams",
            ),
        )
    MAKECALL_PARAMETERS =
        listOf(MAKECALL_PARAMETER_1)
    // The return is code 9 with no class, the show shape, even though makeCall is not a show
    // function.
    val makecallReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#makeCall#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    MAKECALL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#makeCall",
            "androidx.appsearch.functions",
            true,
            "MAKECALL_DESCRIPTION_TEMPLATE",
            MAKECALL_PARAMETERS,
            makecallReturnType,
        )
    // deleteCallRecords takes callRecordIds.
    DELETECALLRECORDS_SCHEMA_KEY = SchemaFunctionKey("phone", "deleteCallRecords", 1)
    DELETECALLRECORDS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "callRecordIds",
            "androidx.appsearch.functions",
            "callRecordIds",
            "DELETECALLRECORDS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETECALLRECORDS_PARAMETERS =
        listOf(DELETECALLRECORDS_PARAMETER_1)
    // The return is an id list.
    val deletecallrecordsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETECALLRECORDS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#deleteCallRecords",
            "androidx.appsearch.functions",
            true,
            "DELETECALLRECORDS_DESCRIPTION_TEMPLATE",
            DELETECALLRECORDS_PARAMETERS,
            deletecallrecordsReturnType,
        )
    // acceptCall takes AcceptCallParams.
    ACCEPTCALL_SCHEMA_KEY = SchemaFunctionKey("phone", "acceptCall", 1)
    ACCEPTCALL_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "acceptCallParams",
            "androidx.appsearch.functions",
            "acceptCallParams",
            "ACCEPTCALL_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#acceptCall#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.phone.AcceptCallParams",
            ),
        )
    ACCEPTCALL_PARAMETERS =
        listOf(ACCEPTCALL_PARAMETER_1)
    // The return is a single Call, not a CallRecord. rejectCall returns the same class.
    val acceptcallReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#acceptCall#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.phone.Call",
        )
    ACCEPTCALL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#acceptCall",
            "androidx.appsearch.functions",
            true,
            "ACCEPTCALL_DESCRIPTION_TEMPLATE",
            ACCEPTCALL_PARAMETERS,
            acceptcallReturnType,
        )
    // rejectCall takes no parameter, unlike acceptCall.
    REJECTCALL_SCHEMA_KEY = SchemaFunctionKey("phone", "rejectCall", 1)
    // This reuses STOPMUSIC_PARAMETERS, so it is the shared empty list, and it must follow
    // stopMusic's assignment.
    REJECTCALL_PARAMETERS = STOPMUSIC_PARAMETERS
    // The return is a single Call with code 3. rejectCall is the only parameterless function here
    // whose return names a class.
    val rejectcallReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#rejectCall#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.phone.Call",
        )
    REJECTCALL =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#rejectCall",
            "androidx.appsearch.functions",
            true,
            "REJECTCALL_DESCRIPTION_TEMPLATE",
            REJECTCALL_PARAMETERS,
            rejectcallReturnType,
        )
    // showCallRecord takes a single callRecordId.
    SHOWCALLRECORD_SCHEMA_KEY = SchemaFunctionKey("phone", "showCallRecord", 1)
    SHOWCALLRECORD_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "callRecordId",
            "androidx.appsearch.functions",
            "callRecordId",
            "SHOWCALLRECORD_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWCALLRECORD_PARAMETERS =
        listOf(SHOWCALLRECORD_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showcallrecordReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWCALLRECORD =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#showCallRecord",
            "androidx.appsearch.functions",
            true,
            "SHOWCALLRECORD_DESCRIPTION_TEMPLATE",
            SHOWCALLRECORD_PARAMETERS,
            showcallrecordReturnType,
        )
    // addToBlocklist takes AddToBlocklistParams.
    ADDTOBLOCKLIST_SCHEMA_KEY = SchemaFunctionKey("phone", "addToBlocklist", 1)
    ADDTOBLOCKLIST_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "addToBlocklistParams",
            "androidx.appsearch.functions",
            "addToBlocklistParams",
            "ADDTOBLOCKLIST_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.phone.AddToBlocklistParams",
            ),
        )
    ADDTOBLOCKLIST_PARAMETERS =
        listOf(ADDTOBLOCKLIST_PARAMETER_1)
    // The return is code 0 with no class.
    val addtoblocklistReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    ADDTOBLOCKLIST =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.phone#addToBlocklist",
            "androidx.appsearch.functions",
            true,
            "ADDTOBLOCKLIST_DESCRIPTION_TEMPLATE",
            ADDTOBLOCKLIST_PARAMETERS,
            addtoblocklistReturnType,
        )
    // The photos block starts here, and it is the largest after clock.
    FINDMEDIAITEMS_SCHEMA_KEY = SchemaFunctionKey("photos", "findMediaItems", 1)
    FINDMEDIAITEMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findMediaItemsParams",
            "androidx.appsearch.functions",
            "findMediaItemsParams",
            "FINDMEDIAITEMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams",
            ),
        )
    FINDMEDIAITEMS_PARAMETERS =
        listOf(FINDMEDIAITEMS_PARAMETER_1)
    // The return is a list of MediaItem.
    val findmediaitemsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
        )
    FINDMEDIAITEMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#findMediaItems",
            "androidx.appsearch.functions",
            true,
            "FINDMEDIAITEMS_DESCRIPTION_TEMPLATE",
            FINDMEDIAITEMS_PARAMETERS,
            findmediaitemsReturnType,
        )
    // updateMediaItem takes UpdateMediaItemParams.
    UPDATEMEDIAITEM_SCHEMA_KEY = SchemaFunctionKey("photos", "updateMediaItem", 1)
    UPDATEMEDIAITEM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateMediaItemParams",
            "androidx.appsearch.functions",
            "updateMediaItemParams",
            "UPDATEMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.UpdateMediaItemParams",
            ),
        )
    UPDATEMEDIAITEM_PARAMETERS =
        listOf(UPDATEMEDIAITEM_PARAMETER_1)
    // The return is a single MediaItem. straightenMediaItem and setMediaItemFilter return the same
    // shape.
    val updatemediaitemReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
        )
    UPDATEMEDIAITEM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#updateMediaItem",
            "androidx.appsearch.functions",
            true,
            "UPDATEMEDIAITEM_DESCRIPTION_TEMPLATE",
            UPDATEMEDIAITEM_PARAMETERS,
            updatemediaitemReturnType,
        )
    // straightenMediaItem takes StraightenMediaItemParams.
    STRAIGHTENMEDIAITEM_SCHEMA_KEY = SchemaFunctionKey("photos", "straightenMediaItem", 1)
    STRAIGHTENMEDIAITEM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "straightenMediaItemParams",
            "androidx.appsearch.functions",
            "straightenMediaItemParams",
            "STRAIGHTENMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams",
            ),
        )
    STRAIGHTENMEDIAITEM_PARAMETERS =
        listOf(STRAIGHTENMEDIAITEM_PARAMETER_1)
    // The return is a single MediaItem.
    val straightenmediaitemReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
        )
    STRAIGHTENMEDIAITEM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#straightenMediaItem",
            "androidx.appsearch.functions",
            true,
            "STRAIGHTENMEDIAITEM_DESCRIPTION_TEMPLATE",
            STRAIGHTENMEDIAITEM_PARAMETERS,
            straightenmediaitemReturnType,
        )
    // showMediaItemStraightenEditor has its own key but reuses straightenMediaItem's parameter
    // class.
    SHOWMEDIAITEMSTRAIGHTENEDITOR_SCHEMA_KEY = SchemaFunctionKey("photos", "showMediaItemStraightenEditor", 1)
    // Both the name straightenMediaItemParams and the class StraightenMediaItemParams match
    // straightenMediaItem's parameter. Only the type id and the description key differ.
    SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "straightenMediaItemParams",
            "androidx.appsearch.functions",
            "straightenMediaItemParams",
            "SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams",
            ),
        )
    SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETERS =
        listOf(SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETER_1)
    // The return is code 9 with no class, so the show variant returns nothing typed, while
    // straightenMediaItem returns a MediaItem.
    val showmediaitemstraighteneditorReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWMEDIAITEMSTRAIGHTENEDITOR =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemStraightenEditor",
            "androidx.appsearch.functions",
            true,
            "SHOWMEDIAITEMSTRAIGHTENEDITOR_DESCRIPTION_TEMPLATE",
            SHOWMEDIAITEMSTRAIGHTENEDITOR_PARAMETERS,
            showmediaitemstraighteneditorReturnType,
        )
    // setMediaItemFilter takes SetMediaItemFilterParams.
    SETMEDIAITEMFILTER_SCHEMA_KEY = SchemaFunctionKey("photos", "setMediaItemFilter", 1)
    SETMEDIAITEMFILTER_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "setMediaItemFilterParams",
            "androidx.appsearch.functions",
            "setMediaItemFilterParams",
            "SETMEDIAITEMFILTER_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams",
            ),
        )
    SETMEDIAITEMFILTER_PARAMETERS =
        listOf(SETMEDIAITEMFILTER_PARAMETER_1)
    // The return is a single MediaItem.
    val setmediaitemfilterReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.MediaItem",
        )
    SETMEDIAITEMFILTER =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#setMediaItemFilter",
            "androidx.appsearch.functions",
            true,
            "SETMEDIAITEMFILTER_DESCRIPTION_TEMPLATE",
            SETMEDIAITEMFILTER_PARAMETERS,
            setmediaitemfilterReturnType,
        )
    // showMediaItemFilterEditor pairs with setMediaItemFilter in the same way the straighten pair
    // does.
    SHOWMEDIAITEMFILTEREDITOR_SCHEMA_KEY = SchemaFunctionKey("photos", "showMediaItemFilterEditor", 1)
    // The name setMediaItemFilterParams and its class are taken from setMediaItemFilter's
    // parameter.
    SHOWMEDIAITEMFILTEREDITOR_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "setMediaItemFilterParams",
            "androidx.appsearch.functions",
            "setMediaItemFilterParams",
            "SHOWMEDIAITEMFILTEREDITOR_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams",
            ),
        )
    SHOWMEDIAITEMFILTEREDITOR_PARAMETERS =
        listOf(SHOWMEDIAITEMFILTEREDITOR_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showmediaitemfiltereditorReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWMEDIAITEMFILTEREDITOR =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItemFilterEditor",
            "androidx.appsearch.functions",
            true,
            "SHOWMEDIAITEMFILTEREDITOR_DESCRIPTION_TEMPLATE",
            SHOWMEDIAITEMFILTEREDITOR_PARAMETERS,
            showmediaitemfiltereditorReturnType,
        )
    // showMediaItem takes a single mediaItemId.
    SHOWMEDIAITEM_SCHEMA_KEY = SchemaFunctionKey("photos", "showMediaItem", 1)
    SHOWMEDIAITEM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "mediaItemId",
            "androidx.appsearch.functions",
            "mediaItemId",
            "SHOWMEDIAITEM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWMEDIAITEM_PARAMETERS =
        listOf(SHOWMEDIAITEM_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showmediaitemReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWMEDIAITEM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showMediaItem",
            "androidx.appsearch.functions",
            true,
            "SHOWMEDIAITEM_DESCRIPTION_TEMPLATE",
            SHOWMEDIAITEM_PARAMETERS,
            showmediaitemReturnType,
        )
    // getMediaItemContentUri takes mediaItemId, which has the same name as showMediaItem's
    // parameter but is a separate object.
    GETMEDIAITEMCONTENTURI_SCHEMA_KEY = SchemaFunctionKey("photos", "getMediaItemContentUri", 1)
    GETMEDIAITEMCONTENTURI_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "mediaItemId",
            "androidx.appsearch.functions",
            "mediaItemId",
            "GETMEDIAITEMCONTENTURI_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUri#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    GETMEDIAITEMCONTENTURI_PARAMETERS =
        listOf(GETMEDIAITEMCONTENTURI_PARAMETER_1)
    // The return is a single types.Uri, matching getFileContentUri's return.
    val getmediaitemcontenturiReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUri#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.types.Uri",
        )
    GETMEDIAITEMCONTENTURI =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#getMediaItemContentUri",
            "androidx.appsearch.functions",
            true,
            "GETMEDIAITEMCONTENTURI_DESCRIPTION_TEMPLATE",
            GETMEDIAITEMCONTENTURI_PARAMETERS,
            getmediaitemcontenturiReturnType,
        )
    // The four album functions end the photos block.
    FINDALBUMS_SCHEMA_KEY = SchemaFunctionKey("photos", "findAlbums", 1)
    FINDALBUMS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findAlbumsParams",
            "androidx.appsearch.functions",
            "findAlbumsParams",
            "FINDALBUMS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#findAlbums#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams",
            ),
        )
    FINDALBUMS_PARAMETERS =
        listOf(FINDALBUMS_PARAMETER_1)
    // The return is a list of Album.
    val findalbumsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#findAlbums#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.Album",
        )
    FINDALBUMS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#findAlbums",
            "androidx.appsearch.functions",
            true,
            "FINDALBUMS_DESCRIPTION_TEMPLATE",
            FINDALBUMS_PARAMETERS,
            findalbumsReturnType,
        )
    // createAlbum takes CreateAlbumParams.
    CREATEALBUM_SCHEMA_KEY = SchemaFunctionKey("photos", "createAlbum", 1)
    CREATEALBUM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createAlbumParams",
            "androidx.appsearch.functions",
            "createAlbumParams",
            "CREATEALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#createAlbum#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.CreateAlbumParams",
            ),
        )
    CREATEALBUM_PARAMETERS =
        listOf(CREATEALBUM_PARAMETER_1)
    // The return is a single Album.
    val createalbumReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#createAlbum#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.Album",
        )
    CREATEALBUM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#createAlbum",
            "androidx.appsearch.functions",
            true,
            "CREATEALBUM_DESCRIPTION_TEMPLATE",
            CREATEALBUM_PARAMETERS,
            createalbumReturnType,
        )
    // updateAlbum takes UpdateAlbumParams.
    UPDATEALBUM_SCHEMA_KEY = SchemaFunctionKey("photos", "updateAlbum", 1)
    UPDATEALBUM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateAlbumParams",
            "androidx.appsearch.functions",
            "updateAlbumParams",
            "UPDATEALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.photos.UpdateAlbumParams",
            ),
        )
    UPDATEALBUM_PARAMETERS =
        listOf(UPDATEALBUM_PARAMETER_1)
    // The return is a single Album.
    val updatealbumReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.photos.Album",
        )
    UPDATEALBUM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#updateAlbum",
            "androidx.appsearch.functions",
            true,
            "UPDATEALBUM_DESCRIPTION_TEMPLATE",
            UPDATEALBUM_PARAMETERS,
            updatealbumReturnType,
        )
    // showAlbum takes a single albumId. There is no delete function for albums or media items in
    // this class.
    SHOWALBUM_SCHEMA_KEY = SchemaFunctionKey("photos", "showAlbum", 1)
    SHOWALBUM_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "albumId",
            "androidx.appsearch.functions",
            "albumId",
            "SHOWALBUM_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.photos#showAlbum#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWALBUM_PARAMETERS =
        listOf(SHOWALBUM_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showalbumReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showAlbum#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWALBUM =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.photos#showAlbum",
            "androidx.appsearch.functions",
            true,
            "SHOWALBUM_DESCRIPTION_TEMPLATE",
            SHOWALBUM_PARAMETERS,
            showalbumReturnType,
        )
    // The tasks block starts here, with task functions followed by task-category functions.
    FINDTASKS_SCHEMA_KEY = SchemaFunctionKey("tasks", "findTasks", 1)
    FINDTASKS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findTasksParams",
            "androidx.appsearch.functions",
            "findTasksParams",
            "FINDTASKS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#findTasks#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.FindTasksParams",
            ),
        )
    FINDTASKS_PARAMETERS =
        listOf(FINDTASKS_PARAMETER_1)
    // The return is a list of Task.
    val findtasksReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#findTasks#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.Task",
        )
    FINDTASKS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#findTasks",
            "androidx.appsearch.functions",
            true,
            "FINDTASKS_DESCRIPTION_TEMPLATE",
            FINDTASKS_PARAMETERS,
            findtasksReturnType,
        )
    // getTasks takes the id list taskIds.
    GETTASKS_SCHEMA_KEY = SchemaFunctionKey("tasks", "getTasks", 1)
    // taskIds is code 8 with the list flag on. deleteTasks repeats it as a separate object.
    GETTASKS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "taskIds",
            "androidx.appsearch.functions",
            "taskIds",
            "GETTASKS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#getTasks#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETTASKS_PARAMETERS =
        listOf(GETTASKS_PARAMETER_1)
    // The return is a list of Task.
    val gettasksReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#getTasks#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.Task",
        )
    GETTASKS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#getTasks",
            "androidx.appsearch.functions",
            true,
            "GETTASKS_DESCRIPTION_TEMPLATE",
            GETTASKS_PARAMETERS,
            gettasksReturnType,
        )
    // createTask takes CreateTaskParams.
    CREATETASK_SCHEMA_KEY = SchemaFunctionKey("tasks", "createTask", 1)
    CREATETASK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createTaskParams",
            "androidx.appsearch.functions",
            "createTaskParams",
            "CREATETASK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#createTask#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskParams",
            ),
        )
    CREATETASK_PARAMETERS =
        listOf(CREATETASK_PARAMETER_1)
    // The return is a single Task.
    val createtaskReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#createTask#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.Task",
        )
    CREATETASK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#createTask",
            "androidx.appsearch.functions",
            true,
            "CREATETASK_DESCRIPTION_TEMPLATE",
            CREATETASK_PARAMETERS,
            createtaskReturnType,
        )
    // updateTask takes UpdateTaskParams.
    UPDATETASK_SCHEMA_KEY = SchemaFunctionKey("tasks", "updateTask", 1)
    UPDATETASK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateTaskParams",
            "androidx.appsearch.functions",
            "updateTaskParams",
            "UPDATETASK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#updateTask#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams",
            ),
        )
    UPDATETASK_PARAMETERS =
        listOf(UPDATETASK_PARAMETER_1)
    // The return is a single Task.
    val updatetaskReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#updateTask#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.Task",
        )
    UPDATETASK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#updateTask",
            "androidx.appsearch.functions",
            true,
            "UPDATETASK_DESCRIPTION_TEMPLATE",
            UPDATETASK_PARAMETERS,
            updatetaskReturnType,
        )
    // deleteTasks takes taskIds.
    DELETETASKS_SCHEMA_KEY = SchemaFunctionKey("tasks", "deleteTasks", 1)
    DELETETASKS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "taskIds",
            "androidx.appsearch.functions",
            "taskIds",
            "DELETETASKS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETETASKS_PARAMETERS =
        listOf(DELETETASKS_PARAMETER_1)
    // The return is an id list.
    val deletetasksReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETETASKS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#deleteTasks",
            "androidx.appsearch.functions",
            true,
            "DELETETASKS_DESCRIPTION_TEMPLATE",
            DELETETASKS_PARAMETERS,
            deletetasksReturnType,
        )
    // showTask takes a single taskId.
    SHOWTASK_SCHEMA_KEY = SchemaFunctionKey("tasks", "showTask", 1)
    SHOWTASK_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "taskId",
            "androidx.appsearch.functions",
            "taskId",
            "SHOWTASK_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#showTask#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWTASK_PARAMETERS =
        listOf(SHOWTASK_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showtaskReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#showTask#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWTASK =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#showTask",
            "androidx.appsearch.functions",
            true,
            "SHOWTASK_DESCRIPTION_TEMPLATE",
            SHOWTASK_PARAMETERS,
            showtaskReturnType,
        )
    // The task-category functions have no get counterpart, whereas the task functions do.
    FINDTASKCATEGORIES_SCHEMA_KEY = SchemaFunctionKey("tasks", "findTaskCategories", 1)
    FINDTASKCATEGORIES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findTaskCategoriesParams",
            "androidx.appsearch.functions",
            "findTaskCategoriesParams",
            "FINDTASKCATEGORIES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.FindTaskCategoriesParams",
            ),
        )
    FINDTASKCATEGORIES_PARAMETERS =
        listOf(FINDTASKCATEGORIES_PARAMETER_1)
    // The return is a list of TaskCategory.
    val findtaskcategoriesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
        )
    FINDTASKCATEGORIES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#findTaskCategories",
            "androidx.appsearch.functions",
            true,
            "FINDTASKCATEGORIES_DESCRIPTION_TEMPLATE",
            FINDTASKCATEGORIES_PARAMETERS,
            findtaskcategoriesReturnType,
        )
    // createTaskCategory takes CreateTaskCategoryParams.
    CREATETASKCATEGORY_SCHEMA_KEY = SchemaFunctionKey("tasks", "createTaskCategory", 1)
    CREATETASKCATEGORY_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "createTaskCategoryParams",
            "androidx.appsearch.functions",
            "createTaskCategoryParams",
            "CREATETASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskCategoryParams",
            ),
        )
    CREATETASKCATEGORY_PARAMETERS =
        listOf(CREATETASKCATEGORY_PARAMETER_1)
    // The return is a single TaskCategory.
    val createtaskcategoryReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
        )
    CREATETASKCATEGORY =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#createTaskCategory",
            "androidx.appsearch.functions",
            true,
            "CREATETASKCATEGORY_DESCRIPTION_TEMPLATE",
            CREATETASKCATEGORY_PARAMETERS,
            createtaskcategoryReturnType,
        )
    // updateTaskCategory takes UpdateTaskCategoryParams.
    UPDATETASKCATEGORY_SCHEMA_KEY = SchemaFunctionKey("tasks", "updateTaskCategory", 1)
    UPDATETASKCATEGORY_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "updateTaskCategoryParams",
            "androidx.appsearch.functions",
            "updateTaskCategoryParams",
            "UPDATETASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams",
            ),
        )
    UPDATETASKCATEGORY_PARAMETERS =
        listOf(UPDATETASKCATEGORY_PARAMETER_1)
    // The return is a single TaskCategory.
    val updatetaskcategoryReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory",
        )
    UPDATETASKCATEGORY =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#updateTaskCategory",
            "androidx.appsearch.functions",
            true,
            "UPDATETASKCATEGORY_DESCRIPTION_TEMPLATE",
            UPDATETASKCATEGORY_PARAMETERS,
            updatetaskcategoryReturnType,
        )
    // deleteTaskCategories takes taskCategoryIds.
    DELETETASKCATEGORIES_SCHEMA_KEY = SchemaFunctionKey("tasks", "deleteTaskCategories", 1)
    DELETETASKCATEGORIES_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "taskCategoryIds",
            "androidx.appsearch.functions",
            "taskCategoryIds",
            "DELETETASKCATEGORIES_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    DELETETASKCATEGORIES_PARAMETERS =
        listOf(DELETETASKCATEGORIES_PARAMETER_1)
    // The return is an id list (8, true, null).
    val deletetaskcategoriesReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories#RETURN_TYPE",
            "androidx.appsearch.functions",
            8,
            true,
            false,
            null,
        )
    DELETETASKCATEGORIES =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#deleteTaskCategories",
            "androidx.appsearch.functions",
            true,
            "DELETETASKCATEGORIES_DESCRIPTION_TEMPLATE",
            DELETETASKCATEGORIES_PARAMETERS,
            deletetaskcategoriesReturnType,
        )
    // showTaskCategory takes a single taskCategoryId.
    SHOWTASKCATEGORY_SCHEMA_KEY = SchemaFunctionKey("tasks", "showTaskCategory", 1)
    SHOWTASKCATEGORY_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "taskCategoryId",
            "androidx.appsearch.functions",
            "taskCategoryId",
            "SHOWTASKCATEGORY_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    SHOWTASKCATEGORY_PARAMETERS =
        listOf(SHOWTASKCATEGORY_PARAMETER_1)
    // The return is the no-class code 9 shape.
    val showtaskcategoryReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    SHOWTASKCATEGORY =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.tasks#showTaskCategory",
            "androidx.appsearch.functions",
            true,
            "SHOWTASKCATEGORY_DESCRIPTION_TEMPLATE",
            SHOWTASKCATEGORY_PARAMETERS,
            showtaskcategoryReturnType,
        )
    // The video block starts with getTranscripts.
    GETTRANSCRIPTS_SCHEMA_KEY = SchemaFunctionKey("video", "getTranscripts", 1)
    // transcriptIds is code 8 with the list flag on. No other function in this class takes
    // transcript ids.
    GETTRANSCRIPTS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "transcriptIds",
            "androidx.appsearch.functions",
            "transcriptIds",
            "GETTRANSCRIPTS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.video#getTranscripts#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                true,
                false,
                null,
            ),
        )
    GETTRANSCRIPTS_PARAMETERS =
        listOf(GETTRANSCRIPTS_PARAMETER_1)
    // The return is a list of Transcript.
    val gettranscriptsReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#getTranscripts#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.video.Transcript",
        )
    GETTRANSCRIPTS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#getTranscripts",
            "androidx.appsearch.functions",
            true,
            "GETTRANSCRIPTS_DESCRIPTION_TEMPLATE",
            GETTRANSCRIPTS_PARAMETERS,
            gettranscriptsReturnType,
        )
    // playVideo takes a single videoId.
    PLAYVIDEO_SCHEMA_KEY = SchemaFunctionKey("video", "playVideo", 1)
    PLAYVIDEO_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "videoId",
            "androidx.appsearch.functions",
            "videoId",
            "PLAYVIDEO_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.video#playVideo#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    PLAYVIDEO_PARAMETERS =
        listOf(PLAYVIDEO_PARAMETER_1)
    // The return is code 9 with no class, whereas the music play functions return code 0.
    val playvideoReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#playVideo#RETURN_TYPE",
            "androidx.appsearch.functions",
            9,
            false,
            false,
            null,
        )
    PLAYVIDEO =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#playVideo",
            "androidx.appsearch.functions",
            true,
            "PLAYVIDEO_DESCRIPTION_TEMPLATE",
            PLAYVIDEO_PARAMETERS,
            playvideoReturnType,
        )
    // stopVideo takes no parameter.
    STOPVIDEO_SCHEMA_KEY = SchemaFunctionKey("video", "stopVideo", 1)
    // This copies REJECTCALL_PARAMETERS and is the last of six assignments that pass the empty
    // list from startStopwatch along. It must follow rejectCall's assignment.
    STOPVIDEO_PARAMETERS = REJECTCALL_PARAMETERS
    // The return is code 0 with no class, the same as stopMusic.
    val stopvideoReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#stopVideo#RETURN_TYPE",
            "androidx.appsearch.functions",
            0,
            false,
            false,
            null,
        )
    STOPVIDEO =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#stopVideo",
            "androidx.appsearch.functions",
            true,
            "STOPVIDEO_DESCRIPTION_TEMPLATE",
            STOPVIDEO_PARAMETERS,
            stopvideoReturnType,
        )
    // findVideos takes FindVideosParams.
    FINDVIDEOS_SCHEMA_KEY = SchemaFunctionKey("video", "findVideos", 1)
    FINDVIDEOS_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "findVideosParams",
            "androidx.appsearch.functions",
            "findVideosParams",
            "FINDVIDEOS_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.video#findVideos#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                3,
                false,
                false,
                "com.google.android.appfunctions.schema.common.v1.video.FindVideosParams",
            ),
        )
    FINDVIDEOS_PARAMETERS =
        listOf(FINDVIDEOS_PARAMETER_1)
    // The return is a list of VideoItem.
    val findvideosReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#findVideos#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            true,
            false,
            "com.google.android.appfunctions.schema.common.v1.video.VideoItem",
        )
    FINDVIDEOS =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#findVideos",
            "androidx.appsearch.functions",
            true,
            "FINDVIDEOS_DESCRIPTION_TEMPLATE",
            FINDVIDEOS_PARAMETERS,
            findvideosReturnType,
        )
    // getVideoContentUri takes videoId, which has the same name as playVideo's parameter but is a
    // separate object.
    GETVIDEOCONTENTURI_SCHEMA_KEY = SchemaFunctionKey("video", "getVideoContentUri", 1)
    GETVIDEOCONTENTURI_PARAMETER_1 =
        AppFunctionParameterMetadata(
            "videoId",
            "androidx.appsearch.functions",
            "videoId",
            "GETVIDEOCONTENTURI_PARAMETER_DESCRIPTION_TEMPLATE",
            AppFunctionDataTypeMetadata(
                "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUri#PARAMETER_TYPE",
                "androidx.appsearch.functions",
                8,
                false,
                false,
                null,
            ),
        )
    GETVIDEOCONTENTURI_PARAMETERS =
        listOf(GETVIDEOCONTENTURI_PARAMETER_1)
    // The return is a single types.Uri, the same as the other content-uri getters.
    val getvideocontenturiReturnType =
        AppFunctionDataTypeMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUri#RETURN_TYPE",
            "androidx.appsearch.functions",
            3,
            false,
            false,
            "com.google.android.appfunctions.schema.common.v1.types.Uri",
        )
    // This is the last metadata object assigned. The map built right after it reads all 116 key
    // and metadata pairs, so every field has to be assigned by this point.
    GETVIDEOCONTENTURI =
        AppFunctionMetadata(
            "com.google.android.appfunctions.schema.common.v1.video#getVideoContentUri",
            "androidx.appsearch.functions",
            true,
            "GETVIDEOCONTENTURI_DESCRIPTION_TEMPLATE",
            GETVIDEOCONTENTURI_PARAMETERS,
            getvideocontenturiReturnType,
        )
    // Lookup from each schema function key to its metadata, in registration order.
    schemaFunctionMap = mapOf(
            Pair(SHOWSITE_SCHEMA_KEY, SHOWSITE),
            Pair(SHOWBOOKMARK_SCHEMA_KEY, SHOWBOOKMARK),
            Pair(GETHISTORIES_SCHEMA_KEY, GETHISTORIES),
            Pair(FINDBOOKMARKS_SCHEMA_KEY, FINDBOOKMARKS),
            Pair(CREATEBOOKMARK_SCHEMA_KEY, CREATEBOOKMARK),
            Pair(UPDATEBOOKMARK_SCHEMA_KEY, UPDATEBOOKMARK),
            Pair(DELETEBOOKMARKS_SCHEMA_KEY, DELETEBOOKMARKS),
            Pair(FINDTABS_SCHEMA_KEY, FINDTABS),
            Pair(SHOWTAB_SCHEMA_KEY, SHOWTAB),
            Pair(CLOSETABS_SCHEMA_KEY, CLOSETABS),
            Pair(FINDEVENTS_SCHEMA_KEY, FINDEVENTS),
            Pair(GETEVENTS_SCHEMA_KEY, GETEVENTS),
            Pair(CREATEEVENT_SCHEMA_KEY, CREATEEVENT),
            Pair(UPDATEEVENT_SCHEMA_KEY, UPDATEEVENT),
            Pair(DELETEEVENTS_SCHEMA_KEY, DELETEEVENTS),
            Pair(SHOWEVENT_SCHEMA_KEY, SHOWEVENT),
            Pair(SCANDOCUMENT_SCHEMA_KEY, SCANDOCUMENT),
            Pair(TAKEPHOTO_SCHEMA_KEY, TAKEPHOTO),
            Pair(CREATEALARM_SCHEMA_KEY, CREATEALARM),
            Pair(CREATEALARMS_SCHEMA_KEY, CREATEALARMS),
            Pair(FINDALARMS_SCHEMA_KEY, FINDALARMS),
            Pair(GETALARMS_SCHEMA_KEY, GETALARMS),
            Pair(UPDATEALARM_SCHEMA_KEY, UPDATEALARM),
            Pair(DELETEALARMS_SCHEMA_KEY, DELETEALARMS),
            Pair(SHOWALARM_SCHEMA_KEY, SHOWALARM),
            Pair(CREATETIMER_SCHEMA_KEY, CREATETIMER),
            Pair(CREATETIMERS_SCHEMA_KEY, CREATETIMERS),
            Pair(FINDTIMERS_SCHEMA_KEY, FINDTIMERS),
            Pair(GETTIMERS_SCHEMA_KEY, GETTIMERS),
            Pair(UPDATETIMER_SCHEMA_KEY, UPDATETIMER),
            Pair(DELETETIMERS_SCHEMA_KEY, DELETETIMERS),
            Pair(SHOWTIMER_SCHEMA_KEY, SHOWTIMER),
            Pair(STARTSTOPWATCH_SCHEMA_KEY, STARTSTOPWATCH),
            Pair(STOPSTOPWATCH_SCHEMA_KEY, STOPSTOPWATCH),
            Pair(RESETSTOPWATCH_SCHEMA_KEY, RESETSTOPWATCH),
            Pair(SHOWSTOPWATCH_SCHEMA_KEY, SHOWSTOPWATCH),
            Pair(FINDEMAILS_SCHEMA_KEY, FINDEMAILS),
            Pair(CREATEEMAILDRAFT_SCHEMA_KEY, CREATEEMAILDRAFT),
            Pair(SENDEMAIL_SCHEMA_KEY, SENDEMAIL),
            Pair(DELETEEMAILS_SCHEMA_KEY, DELETEEMAILS),
            Pair(UPDATEEMAIL_SCHEMA_KEY, UPDATEEMAIL),
            Pair(SHOWEMAIL_SCHEMA_KEY, SHOWEMAIL),
            Pair(FINDACCOUNTS_SCHEMA_KEY, FINDACCOUNTS),
            Pair(FINDFILES_SCHEMA_KEY, FINDFILES),
            Pair(SHOWFILE_SCHEMA_KEY, SHOWFILE),
            Pair(GETFILECONTENTURI_SCHEMA_KEY, GETFILECONTENTURI),
            Pair(FINDPLACES_SCHEMA_KEY, FINDPLACES),
            Pair(FINDDIRECTIONS_SCHEMA_KEY, FINDDIRECTIONS),
            Pair(SENDMESSAGE_SCHEMA_KEY, SENDMESSAGE),
            Pair(CREATEANDSHOWMESSAGEDRAFT_SCHEMA_KEY, CREATEANDSHOWMESSAGEDRAFT),
            Pair(FINDMESSAGES_SCHEMA_KEY, FINDMESSAGES),
            Pair(REPLYMESSAGE_SCHEMA_KEY, REPLYMESSAGE),
            Pair(DELETEMESSAGES_SCHEMA_KEY, DELETEMESSAGES),
            Pair(FORWARDMESSAGE_SCHEMA_KEY, FORWARDMESSAGE),
            Pair(SHOWMESSAGE_SCHEMA_KEY, SHOWMESSAGE),
            Pair(FINDMUSICITEMS_SCHEMA_KEY, FINDMUSICITEMS),
            Pair(CREATEPERSONALPLAYLIST_SCHEMA_KEY, CREATEPERSONALPLAYLIST),
            Pair(UPDATEPERSONALPLAYLIST_SCHEMA_KEY, UPDATEPERSONALPLAYLIST),
            Pair(DELETEPERSONALPLAYLISTS_SCHEMA_KEY, DELETEPERSONALPLAYLISTS),
            Pair(PLAYMUSICITEM_SCHEMA_KEY, PLAYMUSICITEM),
            Pair(SHOWPERSONALPLAYLIST_SCHEMA_KEY, SHOWPERSONALPLAYLIST),
            Pair(PLAYPERSONALPLAYLIST_SCHEMA_KEY, PLAYPERSONALPLAYLIST),
            Pair(STOPMUSIC_SCHEMA_KEY, STOPMUSIC),
            Pair(FINDNEARBYDEVICES_SCHEMA_KEY, FINDNEARBYDEVICES),
            Pair(SHAREFILESTONEARBYDEVICE_SCHEMA_KEY, SHAREFILESTONEARBYDEVICE),
            Pair(FINDNOTES_SCHEMA_KEY, FINDNOTES),
            Pair(CREATENOTE_SCHEMA_KEY, CREATENOTE),
            Pair(UPDATENOTE_SCHEMA_KEY, UPDATENOTE),
            Pair(DELETENOTES_SCHEMA_KEY, DELETENOTES),
            Pair(SHOWNOTE_SCHEMA_KEY, SHOWNOTE),
            Pair(GETNOTES_SCHEMA_KEY, GETNOTES),
            Pair(FINDFOLDERS_SCHEMA_KEY, FINDFOLDERS),
            Pair(CREATEFOLDER_SCHEMA_KEY, CREATEFOLDER),
            Pair(UPDATEFOLDER_SCHEMA_KEY, UPDATEFOLDER),
            Pair(DELETEFOLDERS_SCHEMA_KEY, DELETEFOLDERS),
            Pair(GETPERSONS_SCHEMA_KEY, GETPERSONS),
            Pair(FINDPERSONS_SCHEMA_KEY, FINDPERSONS),
            Pair(CREATEPERSON_SCHEMA_KEY, CREATEPERSON),
            Pair(SHOWPERSON_SCHEMA_KEY, SHOWPERSON),
            Pair(UPDATEPERSON_SCHEMA_KEY, UPDATEPERSON),
            Pair(DELETEPERSONS_SCHEMA_KEY, DELETEPERSONS),
            Pair(FINDCALLRECORDS_SCHEMA_KEY, FINDCALLRECORDS),
            Pair(MAKECALL_SCHEMA_KEY, MAKECALL),
            Pair(DELETECALLRECORDS_SCHEMA_KEY, DELETECALLRECORDS),
            Pair(ACCEPTCALL_SCHEMA_KEY, ACCEPTCALL),
            Pair(REJECTCALL_SCHEMA_KEY, REJECTCALL),
            Pair(SHOWCALLRECORD_SCHEMA_KEY, SHOWCALLRECORD),
            Pair(ADDTOBLOCKLIST_SCHEMA_KEY, ADDTOBLOCKLIST),
            Pair(FINDMEDIAITEMS_SCHEMA_KEY, FINDMEDIAITEMS),
            Pair(UPDATEMEDIAITEM_SCHEMA_KEY, UPDATEMEDIAITEM),
            Pair(STRAIGHTENMEDIAITEM_SCHEMA_KEY, STRAIGHTENMEDIAITEM),
            Pair(SHOWMEDIAITEMSTRAIGHTENEDITOR_SCHEMA_KEY, SHOWMEDIAITEMSTRAIGHTENEDITOR),
            Pair(SETMEDIAITEMFILTER_SCHEMA_KEY, SETMEDIAITEMFILTER),
            Pair(SHOWMEDIAITEMFILTEREDITOR_SCHEMA_KEY, SHOWMEDIAITEMFILTEREDITOR),
            Pair(SHOWMEDIAITEM_SCHEMA_KEY, SHOWMEDIAITEM),
            Pair(GETMEDIAITEMCONTENTURI_SCHEMA_KEY, GETMEDIAITEMCONTENTURI),
            Pair(FINDALBUMS_SCHEMA_KEY, FINDALBUMS),
            Pair(CREATEALBUM_SCHEMA_KEY, CREATEALBUM),
            Pair(UPDATEALBUM_SCHEMA_KEY, UPDATEALBUM),
            Pair(SHOWALBUM_SCHEMA_KEY, SHOWALBUM),
            Pair(FINDTASKS_SCHEMA_KEY, FINDTASKS),
            Pair(GETTASKS_SCHEMA_KEY, GETTASKS),
            Pair(CREATETASK_SCHEMA_KEY, CREATETASK),
            Pair(UPDATETASK_SCHEMA_KEY, UPDATETASK),
            Pair(DELETETASKS_SCHEMA_KEY, DELETETASKS),
            Pair(SHOWTASK_SCHEMA_KEY, SHOWTASK),
            Pair(FINDTASKCATEGORIES_SCHEMA_KEY, FINDTASKCATEGORIES),
            Pair(CREATETASKCATEGORY_SCHEMA_KEY, CREATETASKCATEGORY),
            Pair(UPDATETASKCATEGORY_SCHEMA_KEY, UPDATETASKCATEGORY),
            Pair(DELETETASKCATEGORIES_SCHEMA_KEY, DELETETASKCATEGORIES),
            Pair(SHOWTASKCATEGORY_SCHEMA_KEY, SHOWTASKCATEGORY),
            Pair(GETTRANSCRIPTS_SCHEMA_KEY, GETTRANSCRIPTS),
            Pair(PLAYVIDEO_SCHEMA_KEY, PLAYVIDEO),
            Pair(STOPVIDEO_SCHEMA_KEY, STOPVIDEO),
            Pair(FINDVIDEOS_SCHEMA_KEY, FINDVIDEOS),
            Pair(GETVIDEOCONTENTURI_SCHEMA_KEY, GETVIDEOCONTENTURI))
  }
}
