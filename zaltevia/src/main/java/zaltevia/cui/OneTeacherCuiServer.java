/*
 * Teacher side of the menu session: register a lecture, log in to one to start supporting it, then
 * set, edit, close and inspect its current question, and end it. Login stores the returned lecture
 * in a field that every later command passes to the application, so those commands act on whatever
 * the last login returned. Viewing answers prints counts and percentages for each alternative from
 * an AnswerStatistics. It then enters a sub-loop that lists the students behind one alternative,
 * or behind the no-answer group, chosen by the index printed beside each line.
 */
package zaltevia.cui;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import zaltevia.app.ZalteViaApplication;
import zaltevia.model.Alternative;
import zaltevia.model.Lecture;
import zaltevia.model.Question;
import zaltevia.viewmodel.AnswerStatistics;

/**
 * 担当者の授業CUI.
 */
public class OneTeacherCuiServer extends OnePersonCuiServer{

    /**
     * Menu keys run from "1" to "7"; they must stay distinct from each other and from QUIT for
     * excuteCommand's equality checks.
     */
    public static final String REGIST_LECTURE = "1";
    public static final String REGIST_LECTURE_MSG = "担当者：授業登録";
    public static final String START_LECTURE = "2";
    public static final String START_LECTURE_MSG = "担当者：授業サポートを開始(担当者のログイン)";

    public static final String SET_QUESTION = "3";
    public static final String SET_QUESTION_MSG = "担当者：出題する";
    public static final String LOOK_AT_ANSWERS = "4";
    public static final String LOOK_AT_ANSWERS_MSG = "担当者：回答を見る";

    public static final String END_LECTURE = "5";
    public static final String END_LECTURE_MSG = "担当者：授業サポートを終了する";

    public static final String CHANGE_QUESTION = "6";
    public static final String CHANGE_QUESTION_MSG = "担当者：質問情報を変更する";

    public static final String CLOSE_QUESTION = "7";
    public static final String CLOSE_QUESTION_MSG = "担当者：回答を締め切る";


    /**
     * Set by setLectureStart; it is null until a login succeeds or after one fails, and is passed
     * as it stands to every question and answer call.
     */
    private Lecture lecture = null;
    private ZalteViaApplication app = null;


    /**
      OneTeacherCuiServerのコンストラクタです．
       */
    public OneTeacherCuiServer(Socket socket, ZalteViaApplication app) {
        this.socket = socket;
        this.app = app;
        super.init();
    }

    /**
     * Unknown keys fall through without any output.
     */
    protected void excuteCommand(String command) {
        if      (command.equals(REGIST_LECTURE)) {this.registLecture();}
        else if (command.equals(START_LECTURE)) {this.setLectureStart();}
        else if (command.equals(SET_QUESTION)) {this.setNewQuestion();}
        else if (command.equals(LOOK_AT_ANSWERS)) {this.lookAtAnswers();}
        else if (command.equals(END_LECTURE)) {this.setLectureEnd();}
        else if (command.equals(CHANGE_QUESTION)) {this.changeQuestion();}
        else if (command.equals(CLOSE_QUESTION)) {this.closeQuestion();}
    }

    protected void setCommandMessages() {
        this.commandMessages.add(REGIST_LECTURE);
        this.commandMessages.add(REGIST_LECTURE_MSG);
        this.commandMessages.add(START_LECTURE);
        this.commandMessages.add(START_LECTURE_MSG);
        this.commandMessages.add(SET_QUESTION);
        this.commandMessages.add(SET_QUESTION_MSG);
        this.commandMessages.add(LOOK_AT_ANSWERS);
        this.commandMessages.add(LOOK_AT_ANSWERS_MSG);
        this.commandMessages.add(END_LECTURE);
        this.commandMessages.add(END_LECTURE_MSG);

        this.commandMessages.add(CHANGE_QUESTION);
        this.commandMessages.add(CHANGE_QUESTION_MSG);
        this.commandMessages.add(CLOSE_QUESTION);
        this.commandMessages.add(CLOSE_QUESTION_MSG);

        this.commandMessages.add(QUIT);
        this.commandMessages.add(QUIT_MSG);
    }

    private void registLecture(){
        String name = this.inputString("授業名");
        String passwd = this.inputString("パスワード");
        String lecturer = this.inputString("担当者");
        // Here any result other than SUCCESS prints only a generic failure line, without the
        // code-specific message used elsewhere.
        int res = this.app.registLecture(name, passwd, lecturer);
        if (res == ZalteViaApplication.SUCCESS) {
            this.outMessage("成功");}
        else {
            this.outMessage("失敗");}
    }

    private void setLectureStart() {
        List list = this.app.getLectureList();
        this.outMessage("実施授業数：" + list.size());
        this.outMessage("サポート可能授業----------");
        
        for (int i = 0; i < list.size(); i++) {
            Lecture aLecture = (Lecture)list.get(i);
            this.outMessage("授業名:" + aLecture.getName() +
                            " 担当:" +  aLecture.getTeacher() +
                            " ID:" + aLecture.getId());
        }
        this.outLine();
        
        String id = this.inputString("ID");
        String password = this.inputString("パスワード");
        // A failed login replaces the earlier lecture with null.
        this.lecture = this.app.loginLecture(id, password);
        if (this.lecture != null) {
            this.outMessage("成功");
        }
        else {
            // A failed login returns no code, so a fixed code is passed to outAppError.
            this.outAppError(-100);
        }  
    }

    private void setLectureEnd(){
        int res = this.app.closeLecture(this.lecture);
        if (res == ZalteViaApplication.SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }

    /**
       質問時の入力を受け付けます．
      */
    private void setNewQuestion() {
        // Patterns 2 to 4 fix the number of choices; pattern 5 asks for it.
        this.outMessage("出題パターン　[1]Yes/No　[2]２択　[3]３択　[4]4択　[5]?択");
        String pattern = this.inputString("どれ?[1-5]");
        // The connection ended: the next command read ends the session.
        if (pattern == null) {
            return;
        }
        // Yes/No needs no count and is sent by its own call.
        if (pattern.equals("1")) {
            int res = this.app.setNewYesNoPatternQuestion(this.lecture);
            if (res == ZalteViaApplication.SUCCESS) {
                this.outMessage("成功");
            }
            else {
                this.outAppError(res);
            }
            return;
        }

        // Set only by the 2-4 and 5 branches; every other path returns first.
        Integer noInt = null;
        if (pattern.equals("2") ||
            pattern.equals("3") ||
            pattern.equals("4")) {
            // The pattern digit is the choice count: "3" becomes 3 choices.
            noInt = new Integer(pattern);
        }
        else if (pattern.equals("5")) {
            // Only parsing is checked here; a zero or negative count goes to the application
            // unchanged.
            noInt = this.inputInteger("選択数");
            if (noInt == null) {
                this.outErrorMessage("入力整数エラー");
                return;
            }
        }
        else {
            this.outErrorMessage("存在しない番号を入力しました。");
            return;
        }
        
        int res = this.app.setNewSelectQuestion(this.lecture, noInt);
        if (res == ZalteViaApplication.SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }
    
    private void changeQuestion(){
        // Prints the current question with its alternatives, then prompts for a replacement of
        // each, showing the old text in the prompt.
        Question aQuestion = this.app.getCurrentQuestion(this.lecture);
        if (aQuestion == null) {
            this.outErrorMessage("カレントの質問が取得できません");
            return;
        }
        String content = aQuestion.getContent();
        List answers = this.app.getCurrentAnswers(this.lecture);

        if (answers == null) {
            this.outErrorMessage("カレントの質問の回答が取得できません");
            return;
        }
        // The texts are copied into a separate list so each can be replaced by position while the
        // alternatives themselves stay untouched.
        ArrayList ansContents = new ArrayList();
        for (int i=0;i<answers.size();i++) {
            Alternative ans = (Alternative)answers.get(i);
            ansContents.add(ans.getContent());
        }

        this.outLine();
        this.outMessage("質問:" + content);
        for (int i=0;i<answers.size();i++) {
            this.outMessage("回答:"+ansContents.get(i));
        }
        this.outLine();
        this.outMessage("変更データを入力します");
        // The typed line replaces the text exactly as entered, so an empty line sends an empty
        // string and a lost connection sends null.
        content = this.inputString("質問:「" + content + "」");
        // One prompt per alternative, so renewQuestion gets a list as long as the current one; for
        // example, 3 alternatives give 3 new texts in the same order.
        for (int i=0;i<ansContents.size();i++){
            ansContents.set(i,
                            this.inputString("回答:「" + ansContents.get(i) + "」"));
        }

        int res = this.app.renewQuestion(this.lecture, content, ansContents);
        if (res == ZalteViaApplication.SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }

    private void closeQuestion(){
        int res = this.app.closeQusetion(this.lecture);
        if (res == ZalteViaApplication.SUCCESS) {
            this.outMessage("成功");
        }
        else {
            this.outAppError(res);
        }
    }

    private void lookAtAnswers(){
        // Null statistics ends the command with an error before anything is printed.
        AnswerStatistics statistics = this.app.getAnswerStatistics(this.lecture);
        if (statistics == null) {
            this.outErrorMessage("回答の集計に失敗しました");
            return;
        }
        
        this.outLine();
        this.outMessage("参加人数:" + statistics.getTotal());
        this.outMessage("質問：" + statistics.getQuestionContent());
        // Passed unchanged to both percent calls, so every line uses the same setting.
        int intPercent = 2;
        // The index i printed as "[詳細A→i]" is the number the A command in the detail loop asks
        // for.
        for (int i = 0; i < statistics.getSizeOfValidAnswers();i++) {
            String str = statistics.getAnswerContentAt(i) +" :" +
                statistics.getAnswerCountAt(i) + "人(" +
                statistics.getAnswerPercent(i,intPercent) + "%)" +
                "[詳細A→" + i + "]";
            this.outMessage(str);
        }
        this.outMessage(statistics.getNoAnswerContent() + ":" +
                        statistics.getNoAnswerCount() + "人(" + 
                        statistics.getNoAnswerPercent(intPercent) + "%)" +
                        "[詳細N]");
        this.outLine();
        // After the summary, the command stays in the detail loop until Q or a closed connection.
        this.lookAtStudentsOfAnAnswer(statistics);
    }



    private void lookAtStudentsOfAnAnswer(AnswerStatistics statistics){
        int no;
        while (true) {
            // Commands are upper-cased, so a, n and q also work.
            this.outMessage("[A]回答詳細　[N]未回答詳細　[Q]このUC終了");
            String command = this.inputString(">");
            // The connection ended: leave the loop as Q does.
            if (command == null) {
                break;
            }
            command = command.toUpperCase();
            if (command.equals("Q")) {
                break;
            }

            String ansContent ="";
            List nameList = new ArrayList();
            List idList = new ArrayList();
            // A non-numeric or out-of-range number returns at once and skips the closing message
            // below; for example, with 3 valid answers, 3 is rejected and 2 is the highest
            // accepted.
            if (command.equals("A")) {
                Integer noInt = this.inputInteger("番号");
                if (noInt == null) {
                    this.outErrorMessage("入力整数が範囲外");
                    return;
                }
                no = noInt;
                if (no < 0 || statistics.getSizeOfValidAnswers() <= no) {
                    this.outErrorMessage("入力整数が範囲外");
                    return;
                }
                nameList = statistics.getAnswerStudentNamesAt(no);
                idList = statistics.getAnswerStudentIdsAt(no);
                ansContent = statistics.getAnswerContentAt(no);
            }
            if (command.equals("N")) {
                nameList = statistics.getNoAnswerStudentNames();
                idList = statistics.getNoAnswerStudentIds();
                ansContent = statistics.getNoAnswerContent();
            }

            // A command that is neither A, N nor Q keeps the empty defaults, so it prints an empty
            // list under a blank heading.
            this.outLine();
            this.outMessage("回答「" + ansContent + "」の回答者一覧");
            for (int i=0;i<nameList.size();i++) {
                // Names and ids are read by the same index, so the two lists must line up entry
                // for entry.
                this.outMessage(nameList.get(i) + " id:" + idList.get(i));
            }
            this.outLine();
        }
        // Printed only when leaving by Q or by a closed connection.
        this.outMessage("回答を見る　終了");        
    }
}
