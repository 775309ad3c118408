package com.selnora.tcoder;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int acceptcode=0x7f060002;
        public static final int action_delete_code=0x7f060028;
        public static final int action_delete_project=0x7f06002a;
        public static final int action_edit_project=0x7f060029;
        public static final int addCode=0x7f060025;
        public static final int button1=0x7f06000e;
        public static final int codeList=0x7f060024;
        public static final int coderowtext=0x7f060004;
        public static final int coderowtime=0x7f060003;
        public static final int editDialog=0x7f06000f;
        public static final int editTimeDone=0x7f06001b;
        public static final int editTimeHour=0x7f060013;
        public static final int editTimeHourLess=0x7f060014;
        public static final int editTimeHourMore=0x7f060012;
        public static final int editTimeMinute=0x7f060016;
        public static final int editTimeMinuteLess=0x7f060017;
        public static final int editTimeMinuteMore=0x7f060015;
        public static final int editTimeSecond=0x7f060019;
        public static final int editTimeSecondLess=0x7f06001a;
        public static final int editTimeSecondMore=0x7f060018;
        public static final int editdate=0x7f06000a;
        public static final int editevent=0x7f060007;
        public static final int editnotes=0x7f06000d;
        public static final int editplace=0x7f06000c;
        public static final int editprojectmenu=0x7f06002b;
        public static final int editspeaker=0x7f060008;
        public static final int edittheme=0x7f060009;
        public static final int edittime=0x7f06000b;
        public static final int export=0x7f06002d;
        public static final int exportaccept=0x7f06001d;
        public static final int exportname=0x7f06001c;
        public static final int hiddenedit=0x7f060005;
        public static final int linearLayout1=0x7f060000;
        public static final int linearLayout2=0x7f060010;
        public static final int linearLayout3=0x7f060011;
        public static final int lista=0x7f06001e;
        public static final int newcodetxt=0x7f060001;
        public static final int nuevo=0x7f06001f;
        public static final int send=0x7f06002c;
        public static final int setMode=0x7f060023;
        public static final int setTime=0x7f060022;
        public static final int startTime=0x7f060020;
        public static final int textView1=0x7f060006;
        public static final int timeDisplay=0x7f060021;
        public static final int updatecode=0x7f060027;
        public static final int updatetext=0x7f060026;
    }
    public static final class layout {
        public static final int addcode=0x7f030000;
        public static final int coderow=0x7f030001;
        public static final int editproject=0x7f030002;
        public static final int edittime=0x7f030003;
        public static final int exportfile=0x7f030004;
        public static final int mainmenu=0x7f030005;
        public static final int projectscreen=0x7f030006;
        public static final int updatecode=0x7f030007;
    }
    public static final class menu {
        public static final int codemenu=0x7f050000;
        public static final int firstscreenpopup=0x7f050001;
        public static final int projectmenu=0x7f050002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int body=0x7f040018;
        public static final int clock=0x7f040011;
        public static final int date=0x7f04000d;
        public static final int delete_code=0x7f040005;
        public static final int delete_project=0x7f040003;
        public static final int edit=0x7f040007;
        public static final int edit_menu=0x7f040008;
        public static final int edit_project=0x7f040004;
        public static final int event=0x7f04000a;
        public static final int export=0x7f040019;
        public static final int hello=0x7f040000;
        public static final int less=0x7f040015;
        public static final int mailsubject=0x7f040017;
        public static final int new_entry=0x7f040013;
        public static final int new_project=0x7f040002;
        public static final int notes=0x7f040010;
        public static final int place=0x7f04000f;
        public static final int plus=0x7f040014;
        public static final int send=0x7f040009;
        public static final int speaker=0x7f04000b;
        public static final int start=0x7f040006;
        public static final int subject=0x7f04000c;
        public static final int time=0x7f04000e;
        public static final int timecode=0x7f040012;
        public static final int to=0x7f040016;
    }
}
