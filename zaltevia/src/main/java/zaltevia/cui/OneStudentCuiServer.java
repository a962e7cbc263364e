/*
 * Student side of the menu session: register an account, log in to one of the currently active
 * lectures, and answer that lecture's current question. Login stores the returned student in a
 * field, and answering passes that field back to the application, so an answer depends on an
 * earlier login in the same session. A result equal to SUCCESS prints success; any other result
 * goes through outAppError.
 */
package zaltevia.cui;

import java.net.Socket;
import java.util.List;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Alternative;
import zaltevia.model.Lecture;
import zaltevia.model.Student;

/**
 * 学生CUI.
 */
public class OneStudentCuiServer extends OnePersonCuiServer{
    public static final String REGIST_STUDENT = "1";
    public static final String REGIST_STUDENT_MSG = "学生：新規登録する";
    public static final String LOGIN_STUDENT = "2";
    public static final String LOGIN_STUDENT_MSG = "学生：ログインする";
    public static final String ANSWER = "3";
    public static final String ANSWER_MSG = "学生：回答する/再回答する";
    /**
     * Compared with the int each application call returns; any other value is treated as an error
     * code.
     */
    public static final int SUCCESS = 1;//アプリの括りに入れても良いが・・・。

    private Student student = null;
    private ZalteViaApplication app = null;

    /**
      OneStudentCuiServerのコンストラクタです．
      */
    public OneStudentCuiServer(Socket socket, ZalteViaApplication app) {
        // The socket is stored before super.init, which takes the streams from it.
        this.socket = socket;
        this.app = app;
        super.init();
    }

    protected void excuteCommand(String command) {
        // A command matching no key does nothing, so the loop simply redraws the menu.
        if      (command.equals(REGIST_STUDENT)) {this.registStudent();}
        else if (command.equals(LOGIN_STUDENT)) {this.setStudentLogin();}
        else if (command.equals(ANSWER)) {this.setStudentAnswer();}
    }

    protected void setCommandMessages() {
        // Added as key then label, in pairs; QUIT goes last so it is listed at the bottom.
        this.commandMessages.add(REGIST_STUDENT);
        this.commandMessages.add(REGIST_STUDENT_MSG);
        this.commandMessages.add(LOGIN_STUDENT);
        this.commandMessages.add(LOGIN_STUDENT_MSG);
        this.commandMessages.add(ANSWER);
        this.commandMessages.add(ANSWER_MSG);
        
        this.commandMessages.add(QUIT);
        this.commandMessages.add(QUIT_MSG);
    }

    private void registStudent(){
        String familyName = this.inputString("姓(名字)");
        String firstName = this.inputString("名(名前)");
        String id = this.inputString("学籍番号");
        String password = this.inputString("パスワード");
        int res = this.app.registStudent(familyName, firstName, id, password);
        if (res == SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }

    /**
       学生のログインを受け付けます．
      */
    private void setStudentLogin(){
        List list = this.app.getActiveLectures();

        this.outMessage("実施授業数：" + list.size());
        this.outMessage("参加可能授業--------------");
        for (int i = 0; i < list.size(); i++) {
            Lecture aLecture = (Lecture)list.get(i);
            this.outMessage("授業名:" + aLecture.getName() +
                            " id:" + aLecture.getId());
        }
        this.outLine();

        String id = this.inputString("参加授業id");
        String number = this.inputString("学籍番号");
        String password = this.inputString("パスワード");
        // A failed login overwrites any earlier student with null, so one wrong password also
        // drops the previous login for later answers.
        this.student = this.app.loginStudent(number, password, id);
        if (this.student != null) {
            this.outMessage("成功");
            this.outMessage("ログイン者" + this.student.toString());
        }
        else {
            // A failed login returns no code, so a fixed code is passed and shown through
            // outAppError.
            this.outAppError(-100);
        }
    }

    /**
       学生の回答を受け付けます．
      */
    private void setStudentAnswer(){
        if(!this.app.isAbleToAnswer(student)) {
            this.outErrorMessage("回答受付中ではありません");
            return;
        }
        
        this.outMessage("質問:" + this.app.getCurrentQuestion(student).getContent());
        List answers = this.app.getCurrentAnswers(student);
        for (int i=0;i<answers.size();i++) {
            Alternative ans = (Alternative)answers.get(i);
            this.outMessage("[" + i + "]:" + ans.getContent());
        }
        // The upper bound is the last index: with 4 alternatives the prompt reads "0-3".
        Integer ansInt = this.inputInteger("選択番号?(0-" + (answers.size()-1) + ")");
        // Null covers non-numeric or missing input; with 4 alternatives, 4 or -1 is rejected here
        // before reaching the application.
        if (ansInt == null || ansInt < 0 || answers.size() <= ansInt) {
            this.outErrorMessage("選択番号エラー");
            return;
        }
        // The index is the alternative's position in the list printed above.
        int res = this.app.answer(student, ansInt);
        if (res == SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }
}
