/*
 * Models one question as its text, a state, an id and a list of alternatives whose slot 0 is kept
 * for students who have not answered. The constructor creates answersNum + 1 alternatives.
 * getNoAnswer reads slot 0, and getValidAnswers returns the rest.
 */
package zaltevia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
	public static final int INACTIVE = 1;
	public static final int ACTIVE = 2;
	public static final int NOT_SETTED_ID = -1;
	private String content;
	private int state;
	private int id; 
	private ArrayList answers = new ArrayList();
	
	public Question(int answersNum) {
		// For example, answersNum 4 gives 5 entries: index 0 for no answer and 1 to 4 for the
		// choices.
		for(int i = 0; i < answersNum + 1; i++){
			answers.add(new Alternative());
		}
		this.state = INACTIVE;
		this.content = "";
		this.id = NOT_SETTED_ID;
	}
	public void setStudentsNoAnswer(ArrayList students){
		getNoAnswer().setAllStudents(students);
	}
	public Alternative getNoAnswer(){
		return (Alternative) this.answers.get(0);
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}
	public ArrayList getAnswers(){
		return new ArrayList(this.answers);
	}
	public ArrayList getValidAnswers(){
		ArrayList list = new ArrayList(answers);
		list.remove(0);
		return list;
	}
	public int getState() {
		return state;
	}
	public void setState(int state){
		this.state = state;
		
	}
	public int getId() {
		return id;
	}
	public void setId(int questionId) {
		this.id = questionId;
	}
}
